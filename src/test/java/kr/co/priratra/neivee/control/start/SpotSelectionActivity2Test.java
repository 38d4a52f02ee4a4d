/*
 * Walks from the splash's look-around action to the spot list and taps its second row. It checks
 * that home opens with that spot's id and the spot-list flag set. It also checks that car models
 * have been stored by then.
 */
package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppHelper;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SpotSelectionActivity2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void lookingAroundListsTheSpotsAndATapOpensHomeForThatSpot() {
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        // One second of looper time lets the splash show its actions before the click.
        AppRule.idleFor(1000);
        intro.findViewById(R.id.action_lookaround).performClick();
        AppRule.idle();
        Intent next = AppRule.nextStarted(intro);
        assertEquals(SpotSelectionActivity2.class.getName(), next.getComponent().getClassName());

        SpotSelectionActivity2 spots = AppRule.launch(SpotSelectionActivity2.class, next);
        RecyclerView list = spots.findViewById(R.id.recyclerview);
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRule.await(spots::isFinishing);

        Intent home = AppRule.nextStarted(spots);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Row 1 must map to the spot at index 1 of the stored list; getLongExtra falls back to 0
        // only when the extra is absent.
        assertEquals(AppHelper.getSpots().get(1).id, home.getLongExtra("current_spot_id", 0));
        assertTrue(home.getBooleanExtra("from_spotList", false));
        assertTrue(AppHelper.getCarModels().size() > 0);
    }
}
