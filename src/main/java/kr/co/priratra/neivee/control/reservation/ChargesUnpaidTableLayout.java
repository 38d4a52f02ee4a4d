package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.util.AttributeSet;

import app.reservation.ui.ChargeRow;

/**
 * A charges table in which no row has a partner: both hooks always return false, so no row is ever
 * reported as having a partner charge or a visible partner.
 */
public class ChargesUnpaidTableLayout extends BaseChargesTable {
    public ChargesUnpaidTableLayout(Context context) {
        super(context);
    }

    public ChargesUnpaidTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasOtherCharge(ChargeRow chargeRow) {
        return false;
    }

    @Override
    public boolean isOtherChargeVisible(ChargeRow chargeRow) {
        return false;
    }
}
