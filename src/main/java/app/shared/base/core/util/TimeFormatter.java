package app.shared.base.core.util;

import android.content.Context;

import app.common.constant.TimeConstants;
import app.ui2.DateUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Coupon;

/**
 * Texts of a coupon's reservation-time condition.
 */
public class TimeFormatter {
    /**
     * The condition's window from cond_reservation_from to cond_reservation_until. With
     * {@code entire} the reservation must cover the whole window, else it must overlap the window
     * by cond_reservation_overlap minutes.
     */
    public static String getReservationTimeString(Context context, Coupon coupon, boolean entire) {
        String from = DateUtils.formatShortDateTime(coupon.cond_reservation_from);
        String until = DateUtils.formatShortDateTime(coupon.cond_reservation_until);
        if (entire) {
            return context.getString(R.string.coupon_condition_reservation_entire, from, until);
        }
        return context.getString(R.string.coupon_condition_reservation, from, until,
                DateUtils.formatDuration(coupon.cond_reservation_overlap * TimeConstants.MINUTE));
    }
}
