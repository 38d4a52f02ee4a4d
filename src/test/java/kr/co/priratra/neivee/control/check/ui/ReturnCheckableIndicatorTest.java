/*
 * Builds the indicator on an application context themed with AppTheme, sets its skip position, EV
 * flag and page count, then selects pages and checks each step view's flags and the step title.
 */
package kr.co.priratra.neivee.control.check.ui;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.priratra.neivee.R;

/**
 * The return wizard's step indicator: a skipped earnings page shares the charges step, and the
 * EV step moves every later step and title one along.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnCheckableIndicatorTest {

    private ReturnCheckableIndicator indicator() {
        return new ReturnCheckableIndicator(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    /**
     * Steps before current must be checked and steps up to and including it activated; with
     * current 2, steps 0 and 1 are checked and steps 0 to 2 are activated.
     */
    private static void assertSteps(ReturnCheckableIndicator indicator, int current) {
        for (int i = 0; i < indicator.view_steps.size(); i++) {
            CheckerStepNumberView step = indicator.view_steps.get(i);
            assertEquals("step " + i + " checked", i < current, step.isChecked());
            assertEquals("step " + i + " active", i <= current, step.isActivated());
        }
    }

    @Test
    public void skippedEarningsPageStaysOnTheChargesStep() {
        // parking lot, defects, charges, earnings (skipped), car status
        ReturnCheckableIndicator indicator = indicator();
        // Both tests set the skip position, and any EV flag, before calling setSize.
        indicator.setSkipPosition(3);
        indicator.setSize(5);

        // Page 3 is the skipped page, so it stays on step 2 and shows the title numbered 3.
        indicator.onPageSelected(3);
        assertSteps(indicator, 2);
        assertEquals("3. Extra charges", indicator.tv_step.getText().toString());

        // Page 4 falls back onto step 3 and title 4: the page count runs one past the step count.
        indicator.onPageSelected(4);
        assertSteps(indicator, 3);
        assertEquals("4. Car status", indicator.tv_step.getText().toString());
    }

    @Test
    public void evStepShowsTheLastStepAndShiftsTheTitles() {
        // parking lot, defects, EV, charges, earnings (skipped), car status
        ReturnCheckableIndicator indicator = indicator();
        indicator.setSkipPosition(3);
        indicator.setLastStepVisible(true);
        indicator.setSize(6);

        // With the EV flag on, page 2 is its own step 2, titled "3. EV charging".
        indicator.onPageSelected(2);
        assertSteps(indicator, 2);
        assertEquals("3. EV charging", indicator.tv_step.getText().toString());

        // Here page 4 shares step 3 with the charges title, although the skip position was also
        // set to 3, so the flag moves the skipped page one along.
        indicator.onPageSelected(4);
        assertSteps(indicator, 3);
        assertEquals("4. Extra charges", indicator.tv_step.getText().toString());

        indicator.onPageSelected(5);
        assertSteps(indicator, 4);
        assertEquals("5. Car status", indicator.tv_step.getText().toString());
    }
}
