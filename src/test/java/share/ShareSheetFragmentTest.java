/*
 * Checks the share sheet from button to choice. Two share targets are registered with the shadow
 * package manager, and a signed-in ShareActivity is launched. The test subscribes to
 * ValueChangedEvent on the EventBus, opens the sheet, lays out its list and taps the second row.
 * It expects an event keyed by that target's package with its activity name as the value, and the
 * sheet gone from the fragment manager.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event.bus.EventBus;
import app.event.bus.ValueChangedEvent;
import io.reactivex.observers.TestObserver;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.share.ShareActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetFragmentTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Registers the target for an ACTION_SEND of text/plain. The label is a nonLocalizedLabel, so
     * no resources are needed.
     */
    private void shareTarget(String packageName, String activity, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(rule.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void theSheetListsTheShareTargetsAndPostsTheChosenOne() {
        shareTarget("org.mail", "org.mail.Compose", "Mail");
        shareTarget("org.chat", "org.chat.Send", "Chat");
        rule.signIn();
        ShareActivity screen = AppRule.launch(ShareActivity.class);
        // The observer is subscribed before the click, so it records the event the choice posts.
        TestObserver<ValueChangedEvent> chosen = EventBus.instance.ofType(ValueChangedEvent.class).test();
        screen.findViewById(R.id.btn_share).performClick();
        AppRule.idle();

        ShareSheetFragment sheet = (ShareSheetFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ShareSheetFragment.class.getName());
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerview);
        // RecyclerView creates its view holders only once laid out; without this,
        // findViewHolderForAdapterPosition would give null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is expected to be the target registered second, org.chat.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRule.idle();

        ValueChangedEvent event = chosen.values().get(0);
        assertEquals("org.chat", event.key);
        assertEquals("org.chat.Send", event.value);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(ShareSheetFragment.class.getName()));
    }
}
