/*
 * Shows a bottom sheet for settling an unpaid balance: it parses an Unpaid model from the fragment
 * arguments, copies its charges into the checkout info and lists one table row per listed charge.
 * bindContent creates the presenter, gives it the spot id and marks it for the unpaid flow.
 * createCheckoutInfo supplies the UnpaidCheckoutInfo that setupContent later casts and fills. The
 * sheet starts tall enough for a card, a model line and three option rows, then grows by one
 * measured row for each charge row past the first. Finishing checkout posts a CancelEvent on the
 * shared event bus.
 */
package kr.co.priratra.neivee.control.reservation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.bus.CancelEvent;
import app.event.bus.EventBus;
import app.reservation.ui.ChargeRow;
import app.common.core.main.ui.reservation.CheckoutInfo;
import app.main.core.base.ui.reservation.UnpaidCheckoutInfo;
import app.reservation.ui.UnpaidPaymentPresenter;
import app.ui2.DateUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.UnpaidDetail;

/**
 * Relies on the base class's tbl_charges being a ChargesUnpaidTableLayout and its checkoutInfo
 * coming from createCheckoutInfo.
 */
public class UnpaidItemsPanelFragment extends CheckoutOptionFragment {
    /**
     * bindContent stores an UnpaidPaymentPresenter here, which is what the casts right after it
     * depend on.
     */
    public PaymentListPresenter presenter;
    /**
     * Filled by the view binding, then set by setupContent to the car model and the failure date
     * with its case label.
     */
    public TextView tv_model;
    public TextView tv_date;

    @Override public int getLayoutId() {
        return R.layout.layout_reservation_unpaid_bottom_panel;
    }

    @Override public void bindContent(View root) {
        presenter = new UnpaidPaymentPresenter(this, root);

        // A missing "spot_id" gives 0; with no arguments at all, spotId keeps the presenter's own
        // default.
        if (getArguments() != null) {
            ((UnpaidPaymentPresenter) presenter).spotId = getArguments().getLong("spot_id", 0L);
        }
        // This sheet pays the unpaid bill, so it shows and changes the card bound for that bill.
        ((UnpaidPaymentPresenter) presenter).fromUnpaid = true;
    }

    @Override public CheckoutInfo createCheckoutInfo(int paymentMethodType) {
        return new UnpaidCheckoutInfo(paymentMethodType);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        // Both heights use the same sum: card height plus model height plus three option rows.
        expandedHeight = res.getDimensionPixelSize(R.dimen.reserv_option_card_height) + res.getDimensionPixelSize(R.dimen.reserv_option_model_height) + 3*getOptionRowHeight();
        peekHeight = res.getDimensionPixelSize(R.dimen.reserv_option_card_height) + res.getDimensionPixelSize(R.dimen.reserv_option_model_height) + 3*getOptionRowHeight();
    }

    @Override public void onDestroyView() {
        // The null check covers a view torn down before bindContent ran.
        if (presenter != null) {
            presenter.unbind();
        }

        super.onDestroyView();
    }

    @Override public void onCheckoutDone() {
        // Completion is reported only by posting a CancelEvent to the app-wide bus, not by
        // returning a result.
        EventBus.instance.subject.onNext(new CancelEvent());
    }

    @Override public void initViews()
    {
        // Same sum as in onCreate, applied as the starting peek height.
        setPeekHeight2(3*getOptionRowHeight() + getResources().getDimensionPixelSize(R.dimen.reserv_option_card_height) + getResources().getDimensionPixelSize(R.dimen.reserv_option_model_height));
    }
    @Override public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Expands the sheet to the height computed in onCreate as soon as the dialog is set up.
        animateHeight(expandedHeight);
    }

    @Override public void onShow(DialogInterface dialog) {
    }

    @Override public void setupContent() {
        // The model arrives as JSON under the Unpaid class name; a missing bundle, key or parse
        // result all end in the error branch at the bottom.
        Bundle args = getArguments();
        String json = args != null ? args.getString(Unpaid.class.getName()) : null;
        Unpaid unpaid = (json != null) ? Model.fromJson2(json, Unpaid.class) : null;
        UnpaidDetail details = (unpaid != null) ? unpaid.items : null;
        if (details != null) {
            // 500: 반납 시 미납금, 300: 취소 시 미납 위약금
            boolean paymentType = (unpaid.type == 500);
            // A type other than these two shows an error and dismisses, and the return keeps the
            // views from being filled.
            boolean cancelType = (unpaid.type == 300);
            if (paymentType) {
                // checkoutInfo was built by createCheckoutInfo, so this cast matches.
                UnpaidCheckoutInfo o = (UnpaidCheckoutInfo) checkoutInfo;
                o.rental = details.rental;
                o.fuel = details.fuel;
                // Here details.penalty becomes the delay penalty; in the cancel case it becomes
                // the plain penalty.
                o.delayPenalty = details.penalty;
                o.toll = details.toll;
                o.meter = details.meter;
                o.cash = details.kakeycash_apply;
            } else {
                if (cancelType) {
                    UnpaidCheckoutInfo o = (UnpaidCheckoutInfo) checkoutInfo;
                    o.penalty = details.penalty;
                } else {
                    Toast.makeText(getContext(), R.string.error_invalid_unpaid_data, Toast.LENGTH_SHORT).show();
                    // Allows dismissal even after state has been saved, where a plain dismiss
                    // would throw.
                    dismissAllowingStateLoss();
                    return;
                }
            }
            tv_model.setText(unpaid.car_model);
            // Gives the short failure time, a space, then the cancel label for type 300 or the
            // return label otherwise.
            StringBuilder dateBuilder = new StringBuilder(DateUtils.formatShortDateTime(unpaid.failed_at));
            dateBuilder.append(" ").append(getString(unpaid.type == 300 ? R.string.lb_cancel_case : R.string.lb_return_case));
            tv_date.setText(dateBuilder);
            // Counts the rows added, which sets how much the sheet grows below.
            int count = 0;
            if (paymentType) {
                if (details.rental > 0) {
                    addChargeRow(ChargeRow.RENTAL_UNPAID, details.rental, R.string.rental_cost);
                    count++;
                }
                if (details.fuel > 0) {
                    addChargeRow(ChargeRow.DEFICIT_FUEL, details.fuel, R.string.deficit_fuel_charge);
                    count++;
                }
                if (details.toll > 0) {
                    addChargeRow(ChargeRow.TOLL, details.toll, R.string.highpass);
                    count++;
                }
                if (details.penalty > 0) {
                    addChargeRow(ChargeRow.DELAY_PENALTY, details.penalty, R.string.penalty_delayed);
                    count++;
                }
                // Cash uses != 0 rather than > 0, so a negative cash amount still gets a row.
                if (details.kakeycash_apply != 0) {
                    addChargeRow(ChargeRow.CASH, details.kakeycash_apply, R.string.named_cash);
                    count++;
                }
                if (details.meter > 0) {
                    addChargeRow(ChargeRow.METERS, details.meter, R.string.driving_charge);
                    count++;
                }
            } else if (details.penalty > 0) {
                addChargeRow(ChargeRow.PENALTY, details.penalty, R.string.penalties);
                count++;
            }
            // The base heights already hold one row, so for rental, fuel and toll (count 3) this
            // adds two measured rows; with no positive charge, count - 1 is -1 and shrinks the
            // peek by one row.
            addPeekHeight((count - 1) * measureRowHeight());
            addRowsHeight((count - 1));
        } else {
            Toast.makeText(getContext(), R.string.error_invalid_unpaid_data, Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Adds the titled row first, then sets its amount under the same ChargeRow key.
     */
    public final void addChargeRow(ChargeRow type, int charge, int resTitle) {
        ((ChargesUnpaidTableLayout)tbl_charges).addChargeRow(getString(resTitle), type);
        ((ChargesUnpaidTableLayout)tbl_charges).setItemAmount(type, charge);
    }
}
