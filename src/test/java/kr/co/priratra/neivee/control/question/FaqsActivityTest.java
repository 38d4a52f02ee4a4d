/*
 * Checks the FAQ screen. Its web view loads the FAQ home page on the web host named in resources,
 * the chat SDK is booted by the time the page has loaded, and the help button opens the chat
 * lounge while the FAQ screen stays open.
 */
package kr.co.priratra.neivee.control.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theFaqPageLoadsAndItsHelpButtonOpensTheChatTheDrawerBooted() {
        // Shutting the SDK down first means the isBooted check below reflects booting done by this
        // screen.
        ChannelIO.shutdown();
        rule.signIn();
        FaqsActivity faqs = AppRule.launch(FaqsActivity.class);
        AppRule.idleFor(500);
        // The URL loaded last is read from the web view's shadow after a 500 ms idle.
        Uri page = Uri.parse(shadowOf(faqs.mWebView).getLastLoadedUrl());
        assertEquals(rule.app.getString(R.string.url_host_web), page.getAuthority());
        assertEquals("/faq/html/faq.home.html", page.getPath());
        assertTrue(ChannelIO.isBooted());

        faqs.findViewById(R.id.btn_channelio).performClick();

        assertEquals(LoungeActivity.class.getName(), AppRule.nextStarted(faqs).getComponent().getClassName());
        // Opening the chat does not close the FAQ screen.
        assertFalse(faqs.isFinishing());
    }
}
