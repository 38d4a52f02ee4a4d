/*
 * Checks the date picker screen. Given today's date under the CalendarDay class-name key, it
 * enables exactly fourteen days. Clicking one enabled day finishes the screen with RESULT_OK and
 * returns that day under the same key. Enabled day cells are gathered by walking the calendar's
 * view tree.
 */
package kr.co.priratra.neivee.control.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DateSelectActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theNextFourteenDaysCanBePickedAndThePickGoesBack() {
        Intent intent = new Intent(rule.app, DateSelectActivity.class);
        // The starting day is passed under the class-name key, and the result below is read with
        // the same key.
        intent.putExtra(CalendarDay.class.getName(), CalendarDay.today());
        DateSelectActivity screen = AppRule.launch(DateSelectActivity.class, intent);

        List<CheckedTextView> days = new ArrayList<>();
        collectEnabledDays(screen.mcv_calendar, days);
        assertEquals(14, days.size());
        // Three days ahead falls inside the fourteen-day window.
        CalendarDay pick = CalendarDay.from(CalendarDay.today().getDate().plusDays(3));
        for (CheckedTextView day : days) {
            // Days are matched by their day-of-month text. Fourteen consecutive days never repeat
            // a day number, so at most one enabled cell matches.
            if (day.getText().toString().equals(String.valueOf(pick.getDay()))) day.performClick();
        }
        // The 200 ms idle gives the screen time to finish after the click.
        AppRule.idleFor(200);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(pick, shadowOf(screen).getResultIntent().getParcelableExtra(CalendarDay.class.getName()));
    }

    /**
     * Walks the view tree depth-first and adds each enabled CheckedTextView to days in place.
     * Disabled cells, the days outside the window, are skipped.
     */
    static void collectEnabledDays(View view, List<CheckedTextView> days) {
        if (view instanceof CheckedTextView && view.isEnabled()) days.add((CheckedTextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectEnabledDays(((ViewGroup) view).getChildAt(i), days);
        }
    }
}
