/*
 * Runs the chat plugin against ChannelServer.get(). Before each test, ChannelIO is initialized and
 * booted for member-1, and each boot status is collected. Helpers open a new chat as a user would:
 * ChannelIO.open on a screen starts the lounge, whose new-chat button starts ChatActivity. Other
 * helpers send text through the input and send button, advance the main looper by a second, and
 * read row texts from the chat list. The tests use the server object to post replies, close chats
 * and look up chat ids, then check what the screens show.
 */
package com.dordavel.channel.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.util.message_format.MessageParser;
import com.dordavel.channel.plugin.android.util.message_format.span.LinkSpan;
import com.dordavel.channel.plugin.android.view.popup.InAppPushView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Filled by the boot callback. The first test reads element 0 without idling, so the callback
     * has already run when the test starts.
     */
    private final List<ChannelPluginCompletionStatus> boots = new ArrayList<>();

    @Before
    public void boot() {
        // As App.initChannelIO and AppHelper.bootChannel do for a signed-in user.
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        ChannelIO.boot(settings("member-1"), Profile.create().setMobileNumber("01000000000"),
                (status, guest) -> boots.add(status));
    }

    private static ChannelPluginSettings settings(String userId) {
        ChannelPluginSettings settings = new ChannelPluginSettings("test-plugin-key");
        settings.setUserId(userId);
        settings.setDebugMode(false);
        return settings;
    }

    /** From a screen's help button to a new chat screen, through the lounge. */
    private ChatActivity openNewChat() {
        // A bare Activity is enough as the host; only the Intent that open starts is read.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelIO.open(screen);
        Intent lounge = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoungeActivity.class.getName(), lounge.getComponent().getClassName());
        // Robolectric only records started Intents, so each next screen is built by hand from the
        // Intent.
        LoungeActivity loungeActivity = Robolectric.buildActivity(LoungeActivity.class, lounge).setup().get();
        loungeActivity.findViewById(R.id.ch_button_lounge_new_chat).performClick();
        Intent chat = shadowOf(loungeActivity).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ch_edit_chat_input)).setText(text);
        chat.findViewById(R.id.ch_button_chat_input_send).performClick();
        // Idling after the click lets the send and the server's answer arrive before the caller
        // asserts.
        idle();
    }

    private static void idle() {
        // idleFor moves the main looper's clock forward one second, so tasks posted with a delay
        // in that time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts of the visible views with the given id in the chat's rows, top to bottom. */
    private static List<String> shown(ChatActivity chat, int id) {
        RecyclerView list = chat.findViewById(R.id.recyclerViewChat);
        List<String> texts = new ArrayList<>();
        // Only rows attached to the RecyclerView are read, and isShown skips views that exist but
        // are hidden, so a hidden resend button is not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void userSendsTextAndSeesTheReply() {
        // The first status from the @Before boot must be SUCCESS.
        assertEquals(ChannelPluginCompletionStatus.SUCCESS, boots.get(0));
        ChatActivity chat = openNewChat();

        send(chat, "My car's door won't open");

        assertEquals(Arrays.asList("My car's door won't open"), shown(chat, R.id.ch_text_guest_message));
        // The guest's first chat on the server is the one this screen just started.
        String chatId = ChannelServer.get().getUserChats(ChannelIO.getGuest().getId()).get(0).getId();
        ChannelServer.get().postReply(chatId, "1", "We are unlocking it now.");
        idle();
        List<String> host = shown(chat, R.id.ch_text_host_message);
        // Only the last host row is compared, so any host rows before the reply do not matter.
        assertEquals("We are unlocking it now.", host.get(host.size() - 1));
    }

    @Test
    public void messageRefusedByTheServerOffersResendAndTheClosedChatANewOne() {
        ChatActivity chat = openNewChat();
        send(chat, "Hello");
        String chatId = ChannelServer.get().getUserChats(ChannelIO.getGuest().getId()).get(0).getId();

        // Closed on the server before the screen hears of it: the next message is refused.
        ChannelServer.get().closeUserChat(chatId);
        send(chat, "Are you there?");

        // The refused message stays in the list. It is marked Not sent with one visible resend
        // button, the input row is gone and a start-new-chat button is shown.
        assertEquals(Arrays.asList("Hello", "Are you there?"), shown(chat, R.id.ch_text_guest_message));
        List<String> info = shown(chat, R.id.ch_text_message_info);
        assertEquals("Not sent", info.get(info.size() - 1));
        assertEquals(1, shown(chat, R.id.ch_button_resend_message).size());
        assertEquals(View.GONE, chat.findViewById(R.id.viewChatInput).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.buttonChatStartNewChat).getVisibility());
    }

    @Test
    public void replyInAChatNotOnScreenPopsUpAndTheTapOpensThatChat() {
        // The chat is created on the server and never opened, so its reply has no chat screen and
        // pops up over the current one.
        String chatId = ChannelServer.get().createUserChat(ChannelIO.getGuest().getId()).getId();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        ChannelServer.get().postReply(chatId, "1", "Your refund is done.");
        idle();

        // The popup is found by id from screen, because it is placed in that activity's views.
        TextView message = screen.findViewById(R.id.ch_text_popup_message);
        assertTrue(message.isShown());
        assertEquals("Your refund is done.", message.getText().toString());
        View popup = message;
        // Walk up from the message text to the InAppPushView that holds it, and tap that view.
        while (!(popup instanceof InAppPushView)) {
            popup = (View) popup.getParent();
        }
        popup.performClick();
        // The tap starts a screen with this chat as chatContentId, and the popup's message stops
        // being shown.
        assertEquals(chatId, shadowOf(screen).getNextStartedActivity().getStringExtra("chatContentId"));
        assertFalse(message.isShown());
    }

    @Test
    public void messageFormatting() {
        // The input mixes bold (**), italic (*), escaped asterisks, a link with its URL in angle
        // brackets, a mention and an emoji shortcode. The shown text drops the markup and keeps
        // the escaped asterisks as plain characters.
        SpannableStringBuilder text = MessageParser.get().parse("**Bold** and *it* \\*not\\* [site]<https://example.com> <@ann:12> :thumbsup:");

        assertEquals("Bold and it *not* site @ann 👍", text.toString());
        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals("Bold", text.subSequence(text.getSpanStart(styles[0]), text.getSpanEnd(styles[0])).toString());
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals("site", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Exactly two style spans exist; the first is the bold span over Bold.
        assertTrue(text.getSpans(0, text.length(), StyleSpan.class).length == 2);
    }
}
