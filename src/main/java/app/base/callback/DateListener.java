/*
 * Callback handed the Calendar value of a selected date.
 */
package app.base.callback;

import java.util.Calendar;

public interface DateListener {
    void onDateSelected(Calendar calendar);
}
