/*
 * A charges table that starts with a rental row and treats the CASH and COUPON rows as each
 * other's partner.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import app.reservation.ui.ChargeRow;

import kr.co.priratra.neivee.R;

public class ChargesTableLayout extends BaseChargesTable {
    public ChargesTableLayout(Context context) {
        super(context);
    }

    public ChargesTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The rental row is added after the base setup, so it follows whatever the base init adds.
        super.init(context, attrs);
        addChargeRow(context.getString(R.string.original_pay), ChargeRow.RENTAL);
    }

    @Override
    public boolean hasOtherCharge(ChargeRow chargeRow) {
        SparseArray<ChargeRow> items = getItems();
        if (chargeRow == ChargeRow.CASH) {
            return items.indexOfValue(ChargeRow.COUPON) >= 0;
        }
        else {
            return items.indexOfValue(ChargeRow.CASH) >= 0;
        }
    }

    @Override
    public boolean isOtherChargeVisible(ChargeRow chargeRow) {
        SparseArray<ChargeRow> items = getItems();
        // The index found by indexOfValue is used directly as the child position, so items must be
        // kept in child order. A missing partner gives -1, and the result is false.
        int i = items.indexOfValue(chargeRow == ChargeRow.CASH ? ChargeRow.COUPON : ChargeRow.CASH);
        return i >= 0 && getChildAt(i).getVisibility() == VISIBLE;
    }
}
