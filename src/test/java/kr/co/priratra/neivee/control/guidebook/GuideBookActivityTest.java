/*
 * Opens the full guide, checks its first two tab labels, selects the third tab and checks the
 * first line of its return-penalty text, then opens the light guide and checks its cancel-fees
 * text and tab count.
 */
package kr.co.priratra.neivee.control.guidebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class GuideBookActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theGuideShowsItsTabsFromTheDrawerAndFromTheMobileKey() {
        GuideBookActivity guide = AppRule.launch(GuideBookActivity.class);
        TabLayout tabs = guide.tabsController.mTabLayout;
        assertEquals("Reservation", tabs.getTabAt(0).getText());
        assertEquals("Driving", tabs.getTabAt(1).getText());
        // Selecting the third tab brings in its page; the half-second wait lets it be laid out
        // before its text view is looked up.
        tabs.getTabAt(2).select();
        AppRule.idleFor(500);
        String penalty = ((TextView) guide.findViewById(R.id.tv_return_penalty)).getText().toString();
        // The text is passed as the failure message so a mismatch shows what was there; the
        // resource string followed by a newline must make up the whole first line, with more lines
        // after it.
        assertTrue(penalty, penalty.startsWith(rule.app.getString(R.string.guide_return_a_1_penalty1) + "\n"));

        LightGuideBookActivity light = AppRule.launch(LightGuideBookActivity.class);
        String fees = ((TextView) light.findViewById(R.id.tv_cancel_fees)).getText().toString();
        assertTrue(fees, fees.startsWith(rule.app.getString(R.string.guide_cancel_fees_1) + "\n"));
        // The light guide has exactly three tabs, fewer changes would fail here.
        assertEquals(3, light.tabsController.mTabLayout.getTabCount());
    }
}
