package kr.co.priratra.neivee.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

/**
 * The day and time the home list is viewed at: the calendar day and the Calendar holding the time
 * within it.
 */
public class AppDay implements Parcelable {
    public CalendarDay day;
    public Calendar calendar;

    /**
     * The day of the given calendar, which is kept as the time. A null calendar gives null.
     */
    public static AppDay of(Calendar calendar) {
        if (calendar == null) return null;
        AppDay appDay = new AppDay();
        appDay.calendar = calendar;
        appDay.day = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        return appDay;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(day, flags);
        out.writeLong(calendar.getTimeInMillis());
    }

    public static final Creator<AppDay> CREATOR = new Creator<AppDay>() {
        @Override
        public AppDay createFromParcel(Parcel in) {
            AppDay appDay = new AppDay();
            appDay.day = in.readParcelable(CalendarDay.class.getClassLoader());
            appDay.calendar = Calendar.getInstance();
            appDay.calendar.setTimeInMillis(in.readLong());
            return appDay;
        }

        @Override
        public AppDay[] newArray(int size) {
            return new AppDay[size];
        }
    };
}
