/*
 * Tests the chat screen against the Firebase Realtime Database. Lines stored under
 * chats/<reservation id> appear in key order, and a sent line is trimmed, written to the chatbox
 * node, added to the list and cleared from the input. The user_online flag under chatlines follows
 * the screen being resumed and then paused. A second test opens the screen through a message link
 * for another account's reservation and expects it to close without writing that flag.
 */
package kr.co.priratra.neivee.control.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.async.UriRouter;
import app.model.ChatMessage;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Reads the message text of each row the RecyclerView has laid out, so only rows currently
     * attached are counted.
     */
    private static List<String> lines(MessageActivity messages) {
        RecyclerView list = messages.rv_list;
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString());
        }
        return lines;
    }

    @Test
    public void linesAreReadAndWrittenInOrderWhileTheUserIsOnline() {
        rule.signIn("neighbor01", "password34");
        Reservation reservation = ApiClient.getInstance().getCurrentReservation().blockingFirst();
        String chat = "chats/" + reservation.id;
        // The later key is written first, yet key 1000 is shown above 2000, so list order follows
        // the keys and not the order of writes.
        FirebaseDatabase.getInstance().getReference(chat + "/2000").setValue(new ChatMessage("The car is on B3.", false));
        FirebaseDatabase.getInstance().getReference(chat + "/1000").setValue(new ChatMessage("Where is the car?", true));
        // As the mobile key and the reservation details open it.
        Intent intent = new Intent(rule.app, MessageActivity.class)
                .putExtra("reservation_id", reservation.id)
                .putExtra("renter_name", reservation.renter.name)
                .putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
        // Built through a controller rather than launch so the test can pause the screen at the
        // end.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        MessageActivity messages = controller.get();
        AppRule.idleFor(500);

        assertEquals(List.of("Where is the car?", "The car is on B3."), lines(messages));
        // The first line, stored with true as its second argument, is shown as the user's own.
        assertEquals(MessageAdapter.VIEWTYPE_MINE, messages.adapter.getItemViewType(0));
        assertEquals(true, AppRule.value("chatlines/" + reservation.id + "/user_online"));

        // The trailing space is dropped: the list and the chatbox both get the text without it.
        messages.et_msg.setText("Thanks, found it. ");
        messages.findViewById(R.id.btn_send).performClick();
        AppRule.idleFor(500);
        assertEquals(List.of("Where is the car?", "The car is on B3.", "Thanks, found it."), lines(messages));
        assertEquals("Thanks, found it.", AppRule.value("chatboxes/" + reservation.id + "/text"));
        assertEquals("", messages.et_msg.getText().toString());

        controller.pause();
        // Pausing the screen sets the online flag to false.
        assertEquals(false, AppRule.value("chatlines/" + reservation.id + "/user_online"));
    }

    @Test
    public void aMessageLinkToAnotherUsersReservationClosesTheScreen() {
        rule.signIn("neighbor01", "password34");
        // The id belongs to the first account's current reservation; signing in again switches to
        // another account before the link is opened.
        long id = ApiClient.getInstance().getCurrentReservation().blockingFirst().id;
        rule.signIn();

        MessageActivity messages = AppRule.launch(MessageActivity.class,
                UriRouter.resolveIntent(rule.app, Uri.parse("neivee://content/message/" + id)));

        assertTrue(messages.isFinishing());
        // Null means the flag was never written, not set to false.
        assertEquals(null, AppRule.value("chatlines/" + id + "/user_online"));
    }
}
