/*
 * Shared static durations in milliseconds, built up from MINUTE, plus two pairs of integers.
 */
package app.common.constant;

import androidx.core.util.Pair;

/**
 * 앱 전반의 시간 관련 상수
 */
public class TimeConstants {

    /* General time constants */
    public static final long MINUTE = 60 * 1000L;
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms; all later values multiply these.
     */
    public static final long HOUR = MINUTE * 60L;
    public static final long DAY = HOUR * 24L;

    /* Reservation related time constants */
    public static final Pair<Integer, Integer> SHORT_PERIOD = Pair.create(6, 0);
    public static final Pair<Integer, Integer> LONG_PERIOD = Pair.create(24, 0);

    public static final long MIN_RENTAL_INTERVAL = MINUTE * 30L;

    public static final long MIN_EXTENSION_INTERVAL = MINUTE * 30L;
    /**
     * Seven days is 604,800,000 ms; the five-day rental maximum below is 432,000,000 ms.
     */
    public static final long MAX_EXTENSION_INTERVAL = DAY * 7L;
    public static final long MAX_RENTAL_INTERVAL = DAY * 5L;

    /**
     * Ninety days, which is 7,776,000,000 ms, too large for an int, so the long type is required.
     */
    public static final long PWD_UPDATE_ASK = DAY * 90L;

    public static final long INTERVAL_GUARD = HOUR;

    /* Return related time constants */
    public static final long RETURN_ALARM_INTERVAL = MINUTE * 30;
    public static final long RETURN_CHECK_TIMEOUT = MINUTE * 15;
    /**
     * The values from here are raw milliseconds, so 7000L is seven seconds and 15000L fifteen.
     */
    public static final long RETURN_KEY_TIMEOUT = 7000L;
    public static final long SAFEGUARD_RETURN_DONE = 10000L;
    public static final long RETURN_FB_TIMEOUT = 15000L;
    public static final long RETURN_FB_EV_TIMEOUT = 7000L;

    public static final long DEVICE_CHECK_INTERVAL = MINUTE * 1;
}
