package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import androidx.core.util.Pair;

import app.async.AppHelper;
import app.common.constant.TimeConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.Config;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/**
 * Times as the app shows, sends and steps them: texts in the device's zone, ISO times for the
 * server, ten-minute steps for reservations, day checks (same day, weekend, the stored holidays)
 * and durations as days, hours and minutes.
 */
public final class DateUtils {
    public static final long TEN_MINUTES = 10 * TimeConstants.MINUTE;

    private DateUtils() {}

    /** e.g. "2020-03-05T14:30:00+0900", as the server reads times. */
    public static String formatIsoDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(millis));
    }

    /** e.g. "3/5(Thu) 14:30". */
    public static String formatDateWithWeekday(long millis) {
        return formatWithPattern("M/d(E) HH:mm", millis);
    }

    /** e.g. "2020.03.05". */
    public static String formatShortDate(long millis) {
        return formatWithPattern("yyyy.MM.dd", millis);
    }

    /** e.g. "2020.03.05 14:30". */
    public static String formatShortDateTime(long millis) {
        return formatWithPattern("yyyy.MM.dd HH:mm", millis);
    }

    /** e.g. "20200305". */
    public static String formatCompactDate(long millis) {
        return formatWithPattern("yyyyMMdd", millis);
    }

    /** e.g. "3/5 14:30". */
    public static String formatMonthDayTime(long millis) {
        return formatWithPattern("M/d HH:mm", millis);
    }

    /** e.g. "3/5 14:30 ~ 3/6 09:00". */
    public static String formatInterval(long start, long end) {
        return formatMonthDayTime(start) + " ~ " + formatMonthDayTime(end);
    }

    public static String formatWithPattern(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A message's time: the time of day for today, else the date with the time. */
    public static String format(Context context, long millis) {
        int flags = android.text.format.DateUtils.FORMAT_SHOW_TIME;
        if (!android.text.format.DateUtils.isToday(millis)) flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
        return android.text.format.DateUtils.formatDateTime(context, millis, flags);
    }

    /**
     * Whole days, hours and minutes, the zero ones left out, e.g. "1 days 2 h 30 min"; under a
     * minute (or negative) gives "0 min".
     */
    public static String formatDuration(long millis) {
        long minutes = Math.max(0, millis) / TimeConstants.MINUTE;
        Context context = App.appContext;
        StringBuilder text = new StringBuilder();
        if (minutes >= 24 * 60) text.append(context.getString(R.string.duration_days, minutes / (24 * 60)));
        if (minutes % (24 * 60) >= 60) append(text, context.getString(R.string.duration_hours, minutes % (24 * 60) / 60));
        if (minutes % 60 > 0 || text.length() == 0) append(text, context.getString(R.string.duration_minutes, minutes % 60));
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        if (text.length() > 0) text.append(' ');
        text.append(part);
    }

    /** The duration from start to end, as formatDuration. */
    public static String formatDurationBetween(long start, long end) {
        return formatDuration(end - start);
    }

    /** Whole days, e.g. "7 days". */
    public static String formatDays(Context context, long millis) {
        return context.getString(R.string.format_days, millis / TimeConstants.DAY);
    }

    /** Up to the next ten-minute step; a time on a step stays. */
    public static long roundToTenMinutes(long millis) {
        long down = roundDownToTenMinutes(millis);
        return down == millis ? millis : down + TEN_MINUTES;
    }

    /** Down to the ten-minute step, seconds dropped. */
    public static long roundDownToTenMinutes(long millis) {
        return millis - ((millis % TEN_MINUTES) + TEN_MINUTES) % TEN_MINUTES;
    }

    /** The date at the current time of day, down to the ten-minute step. */
    public static long roundDownToTenMinutes(LocalDate date) {
        Calendar now = Calendar.getInstance();
        Calendar day = toCalendar(date);
        day.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        return roundDownToTenMinutes(day.getTimeInMillis());
    }

    /** False when either is null. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** Whether the date is among the holidays saved at start ("yyyy-MM-dd"). */
    public static boolean isHolidayDate(LocalDate date) {
        return date != null && AppHelper.getHolidays().contains(date.toString());
    }

    public static boolean isHoliday(Calendar day) {
        List<String> holidays = AppHelper.getHolidays();
        return holidays.contains(formatWithPattern("yyyy-MM-dd", day.getTimeInMillis()));
    }

    /** 00:00 of the calendar's day. */
    public static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The date at 00:00 in the device's zone. */
    public static Calendar toCalendar(LocalDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return calendar;
    }

    public static long getEpochMillis(LocalDate date) {
        return toCalendar(date).getTimeInMillis();
    }

    /** Days since 1970-01-01 in the device's zone, so two times on one day give one number. */
    public static int toDays(long millis) {
        long local = millis + TimeZone.getDefault().getOffset(millis);
        return (int) (local >= 0 ? local / TimeConstants.DAY : (local - TimeConstants.DAY + 1) / TimeConstants.DAY);
    }

    /** Whether the span fits the longest extension the config allows. */
    public static boolean isWithinMaxExtend(long start, long end) {
        Config config = AppHelper.getConfig();
        long max = config != null && config.MAXIMUM_EXTEND_DURATION != 0 ? config.MAXIMUM_EXTEND_DURATION
                : TimeConstants.MAX_EXTENSION_INTERVAL;
        return end - start <= max;
    }

    /** Whether a is at least one minute after b, e.g. now against a viewed time. */
    public static boolean isAtLeastOneMinuteApart(Calendar a, Calendar b) {
        return a.getTimeInMillis() - b.getTimeInMillis() >= TimeConstants.MINUTE;
    }

    /**
     * Hours and minutes of a business time such as "09:00", "9:30" or "18"; of an opening (true)
     * or closing (false) time, where a closing "00:00" is the end of the day, 24:00. A missing or
     * unreadable time gives a pair of nulls.
     */
    public static Pair<Integer, Integer> parseTime(String time, boolean opening) {
        if (time == null || !time.trim().matches("\\d{1,2}(:\\d{2}){0,2}")) return new Pair<>(null, null);
        String[] parts = time.trim().split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (!opening && hours == 0 && minutes == 0) hours = 24;
        return new Pair<>(hours, minutes);
    }

    /** The date part of a server date ("1990-05-17T00:00:00+09:00" gives "1990-05-17"). */
    public static String toDateString(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) return dateTime;
        int t = dateTime.indexOf('T');
        return t >= 0 ? dateTime.substring(0, t) : dateTime;
    }
}
