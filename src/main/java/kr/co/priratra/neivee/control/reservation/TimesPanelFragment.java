/*
 * Bottom panel for checking out a reservation time change, built on CashBaseCheckoutOptFragment.
 * It reads three arguments: spot_id for the unpaid-payment presenter, extension for the shown
 * extension length, and a ChangedPrice JSON keyed by its class name. That price's total becomes
 * the rental amount in the charges table and in checkoutInfo. Both sheet heights are the option
 * card height plus three option rows. When checkout finishes it posts a CountEvent carrying the
 * negative cash amount on the shared event bus.
 */
package kr.co.priratra.neivee.control.reservation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reservation.ui.ChargeRow;
import app.common.core.main.ui.reservation.CheckoutInfo;
import app.reservation.ui.UnpaidPaymentPresenter;
import app.event.bus.CountEvent;
import app.event.bus.EventBus;
import app.ui2.DateUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.ChangedPrice;
import kr.co.priratra.neivee.models.Model;

public class TimesPanelFragment extends CashBaseCheckoutOptFragment {

    public TextView tv_extension;
    public PaymentListPresenter presenter;

    @Override
    public void bindContent(View v) {
        // A new presenter per content view; onDestroyView unbinds it.
        presenter = new UnpaidPaymentPresenter(this, v);
        // Without spot_id the presenter gets 0.
        if (getArguments() != null) {
            ((UnpaidPaymentPresenter)presenter).spotId =  getArguments().getLong("spot_id",0L);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int peekHeight = getResources().getDimensionPixelSize(R.dimen.reserv_option_card_height);
        expandedHeight = peekHeight + 3 * getOptionRowHeight(); // 옵션 행 3개 높이 추가
        this.peekHeight = peekHeight + 3 * getOptionRowHeight(); // 옵션 행 3개 높이 추가
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onCheckoutDone() {
        EventBus bus = EventBus.instance;
        // Negated so the count goes down by the cash spent; checkoutInfo must be a CheckoutInfo.
        CountEvent event = new CountEvent(-((CheckoutInfo)checkoutInfo).cash);
        bus.subject.onNext(event);
    }

    @Override
    public void initViews() {
       int offset;
       offset = 3 * getOptionRowHeight(); // 옵션 행 3개 높이 추가
       int peekHeight = getResources().getDimensionPixelSize(R.dimen.reserv_option_card_height) + offset;
        setPeekHeight2(peekHeight);
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        long extension = 0L;
        if (getArguments() != null) {
            // With no arguments or no extension key the label shows formatDuration(0).
            extension = getArguments().getLong("extension", 0L);
        }
        tv_extension.setText(DateUtils.formatDuration(extension));
    }

    @Override
    public void setupContent() {
        String priceStr = null;
        ChangedPrice priceHolder = null;
        if (getArguments() != null) {
            priceStr = getArguments().getString(ChangedPrice.class.getName());
        }
        if (priceStr != null) {
            priceHolder = Model.fromJson2(priceStr, ChangedPrice.class);
        }
        // Falls back to 0 when the price argument is absent, so the rental charge reads 0.
        sheetOffset  = (priceHolder != null) ? priceHolder.price.total : 0;
        // The local copy shadows the field; the same amount is written to checkoutInfo.rental and
        // to the RENTAL row.
        int sheetOffset = (((CheckoutInfo)checkoutInfo).rental = this.sheetOffset);
        ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.RENTAL, sheetOffset);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reservation_time_change_bottom_panel;
    }
}
