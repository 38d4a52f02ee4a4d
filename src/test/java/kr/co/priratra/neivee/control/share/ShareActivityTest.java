/*
 * Tests the invite flow and the reward screen. The invite test registers a messaging app that
 * accepts plain text, opens the share sheet and picks its first entry. It checks that the app
 * receives the invite text ending in a link on the app's dynamic link domain. It then signs out
 * and opens that link as a new friend, expecting the inviter id to be stored. The reward test
 * launches the reward screen with a rental count and checks its texts and which image is shown.
 */
package kr.co.priratra.neivee.control.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.LinkActivity;
import share.ShareSheetFragment;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theInviteLinkGoesToThePickedAppAndBringsTheInviteIdToTheFriend() throws Exception {
        // A messenger on the device that takes text.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.SendActivity");
        ShadowPackageManager packages = shadowOf(rule.app.getPackageManager());
        // Without a matching activity and intent filter the share sheet would list no app, and
        // clicking its first row below would find no view.
        packages.addActivityIfNotPresent(messenger);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addDataType("text/plain");
        packages.addIntentFilterForActivity(messenger, sendText);
        rule.signIn();

        ShareActivity share = AppRule.launch(ShareActivity.class);
        assertEquals("You have invited 0 friends\n8,000 won\nin rewards so far", share.tv_head.getText().toString());
        share.findViewById(R.id.btn_share).performClick();
        AppRule.idle();
        ShareSheetFragment sheet = (ShareSheetFragment) share.getSupportFragmentManager().findFragmentByTag(ShareSheetFragment.class.getName());
        // The first row is taken to be the messenger; the component check below confirms it.
        sheet.recyclerController.mRecycler.getChildAt(0).performClick();
        AppRule.idleFor(500);

        Intent sent = AppRule.nextStarted(share);
        assertEquals(messenger, sent.getComponent());
        assertEquals("text/plain", sent.getType());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The link is taken as the text after the last line break, so the invite text must keep
        // the link on its final line.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertTrue(text, link.startsWith(rule.app.getString(R.string.dynamic_link_domain_uri) + "/"));
        assertTrue(text, text.contains("Kim Test's invite ID tester01"));

        // The friend, not a member, opens the link.
        AppPreferences.logout();
        // After the logout, the link is opened as someone who is not signed in.
        LinkActivity opened = AppRule.launch(LinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        AppRule.launch(IntroActivity2.class, AppRule.nextStarted(opened));
        // The inviter is checked only after the intro that the link screen started has been
        // launched.
        assertEquals("tester01", AppPreferences.getInviter());
    }

    @Test
    public void theRewardScreenShowsTheProgressOfTheRentals() {
        // A total_rental of 2 is expected to give a 10% discount, with 5% added per rental, so the
        // next one reaches 15%.
        Intent intent = new Intent(rule.app, RewardActivity.class).putExtra("total_rental", 2);
        RewardActivity reward = AppRule.launch(RewardActivity.class, intent);
        AppRule.idleFor(1000);

        assertEquals("Rental number 2 done!", reward.tv_title.getText().toString());
        assertEquals("You now get 10% off", reward.tv_subtitle.getText().toString());
        assertEquals("Your discount is now 10%. Each rental adds 5%: the next one brings it to 15%.", reward.tv_desc.getText().toString());
        // With two rentals the second image is shown and the first is hidden.
        assertEquals(View.VISIBLE, reward.iv_img_2.getVisibility());
        assertEquals(View.INVISIBLE, reward.iv_img_1.getVisibility());

        reward.findViewById(R.id.action_button).performClick();
        assertTrue(reward.isFinishing());
    }
}
