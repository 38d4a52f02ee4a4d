package lib.support.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reservations are made in Korean time; these tell whether the device shows it and show a time in
 * it, e.g. "3/5 (Tue) 14:30".
 */
public class TimeZoneUtils {
    public static final TimeZone KOREA = TimeZone.getTimeZone("Asia/Seoul");

    public static boolean isKoreanTimeZone() {
        long now = System.currentTimeMillis();
        return TimeZone.getDefault().getOffset(now) == KOREA.getOffset(now);
    }

    public static String formatInKoreanTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("M/d (E) HH:mm", Locale.getDefault());
        format.setTimeZone(KOREA);
        return format.format(new Date(millis));
    }
}
