/*
 * A checkout option that lets the logged-in user pay part of the price with their cash balance.
 * createCheckoutInfo makes checkoutInfo a CashCheckoutInfo, which both isExpandable and the
 * binding's cash checkbox cast and update. isExpandable reads the balance into cashBalance. When
 * the balance is positive, it adds a hidden CASH charge row, shows the cash layout and reserves
 * height for one extra option row. tbl_charges has to be a ChargesTableLayout for the casts to
 * hold.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import app.core.client.base.ui.reservation.CashCheckoutInfo;
import app.reservation.ui.ChargeRow;
import app.common.core.main.ui.reservation.CheckoutInfo;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.User;

/**
 * Fragment intended for proceeding with {@link CheckoutInfo} using cash.
 */
public abstract class CashBaseCheckoutOptFragment extends CheckoutOptionFragment {
    public View v_cash_layout;
    /**
     * Stays 0 until isExpandable reads a logged-in user. The checkbox handler copies it into the
     * checkout info's cash when the box is checked.
     */
    public int cashBalance;

    @Override
    public CheckoutInfo createCheckoutInfo(int basePrice) {
        return new CashCheckoutInfo(basePrice);
    }

    @Override
    public boolean isExpandable() {
        // Get remained cash
        User user = AppPreferences.getUser();
        if (user != null && !user.isLoggedOut()) {
            cashBalance = user.kakeycash_balance;

            if (v_cash_layout != null) {
                // Show cash option if there is cash balance
                if (cashBalance > 0) {
                    // Config table item
                    ((ChargesTableLayout) tbl_charges).addChargeRow(getString(R.string.consume_cash), ChargeRow.CASH);
                    ((ChargesTableLayout) tbl_charges).setItemVisibility(ChargeRow.CASH, false);

                    // The cash layout is shown only for a positive balance. The CASH charge row
                    // added above stays hidden until the checkbox is checked.
                    v_cash_layout.setVisibility(View.VISIBLE);

                    // [Cash] remained text
                    TextView tvRemainedCash = v_cash_layout.findViewById(R.id.cash_remained);
                    // Shows the balance formatted by TextHelper.formatNumber inside
                    // remained_cash_format.
                    tvRemainedCash.setText(getString(R.string.remained_cash_format, TextHelper.formatNumber(cashBalance)));
                }
                else {
                    v_cash_layout.setVisibility(View.GONE);
                }
            }

            ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.CASH, -((CashCheckoutInfo)checkoutInfo).cash);
        }

        // Reserve room for the cash option row if there is cash balance
        if (cashBalance > 0) {
            // One option row's height is added to the peek height and to expandedHeight, and the
            // row count grows by one. For example, a 48 px row raises expandedHeight by 48.
            addPeekHeight(getOptionRowHeight());
            addRowsHeight(1);
            expandedHeight += getOptionRowHeight() * 1;

            // Hide cash field first
            applyCharge(ChargeRow.CASH, false);
            return false;
        }
        else {
            // With no positive balance, the base class does its own setup and this method reports
            // true.
            super.isExpandable();
            return true;
        }
    }
}
