/*
 * Tests joining a further spot, either from the searchable group screen or from the spot list
 * screen, and the refusal when the service already has the user in that spot. Before each test the
 * rule signs a user in and the spot list is cached. pickHarbourOffice takes the group screen
 * through the search sheet to a picked spot with a typed detail. assertProofAskedForSpot3 then
 * checks that the screen opened next asks for proof for spot 3. Results are read from the next
 * started intent, the latest dialog and, once, the user's spot count on the service.
 */
package kr.co.priratra.neivee.control.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.groups.SelectiveGroupsSearchingFragment;
import testing.AppRule;

/** tester01 is in spots 1 and 2; spot 3, Harbour Office, is the one left to join. */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectionActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Runs before every test, so each test opens its screen signed in and with the spot list
     * already saved through AppHelper, without going through the splash.
     */
    @Before
    public void signedInWithTheSpotsLoaded() {
        // blockingFirst below waits for the service's answer, so the spots are saved before any
        // screen is launched.
        rule.signIn();
        // As the splash does.
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
    }

    /** Searches for the spot in the sheet, picks it and types the detail. */
    private static GroupSelectionActivity pickHarbourOffice() {
        // Each call launches a new group screen, so one test can pick the spot more than once
        // without earlier state carrying over.
        GroupSelectionActivity groups = AppRule.launch(GroupSelectionActivity.class);
        // The sheet is shown through a fragment transaction, so the idle that follows is needed
        // before the fragment manager can find it by tag.
        groups.findViewById(R.id.btn_input_event).performClick();
        AppRule.idle();
        // The sheet is looked up by its class name as tag; if it never showed, this is null and
        // the next line throws.
        SelectiveGroupsSearchingFragment sheet = (SelectiveGroupsSearchingFragment) groups.getSupportFragmentManager()
                .findFragmentByTag(SelectiveGroupsSearchingFragment.class.getName());
        // A partial keyword is typed, and the first result row is taken as the spot; the first
        // test's name check confirms it is Harbour Office.
        sheet.ed_keyword.setText("Harb");
        AppRule.idle();
        sheet.rv_result.getChildAt(0).performClick();
        AppRule.idle();
        // The detail is typed last, after the pick, so the action button later has both a spot and
        // a description.
        groups.ed_group_desc.setText("Port team");
        return groups;
    }

    /**
     * Shared by both joining routes so they must end in the same place: the registration screen,
     * for spot 3, opening without finishing at once.
     */
    private static void assertProofAskedForSpot3(Intent next) {
        assertEquals(GroupRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing spot_id extra fail the check instead of passing it.
        assertEquals(3, next.getLongExtra("spot_id", 0));
        assertFalse(AppRule.launch(GroupRegistrationActivity.class, next).isFinishing());
    }

    @Test
    public void aSpotFoundBySearchIsJoinedAndItsProofAsked() {
        GroupSelectionActivity groups = pickHarbourOffice();
        // The address is compared through the same string resource the screen formats, so changing
        // the resource's wording does not break the test.
        assertEquals("Harbour Office", groups.ed_selected_group.getText().toString());
        assertEquals(rule.app.getString(R.string.desc_selected_group_address, "3 Haeundae-ro, Busan"), groups.tv_group_address.getText().toString());

        groups.action_button.performClick();
        // The two seconds give the join request and the start of the next screen time to finish
        // before the intent is read.
        AppRule.idleFor(2000);

        assertProofAskedForSpot3(AppRule.nextStarted(groups));
        // The class comment puts the user in two spots at the start, so a count of three shows the
        // join reached the service and was not only shown on screen.
        assertEquals(3, ApiClient.getInstance().getUser(1).blockingFirst().spots.size());
    }

    @Test
    public void theSpotListScreenJoinsASpotToo() {
        // The same join through the older spot list screen, which must lead to the same proof
        // step.
        AddGroupActivity2 add = AppRule.launch(AddGroupActivity2.class);
        add.tv_current_spot.performClick();
        AppRule.idle();
        // The second row of the list is taken as the spot to join; the check for spot_id 3 below
        // confirms the choice.
        add.spotListView.getChildAt(1).performClick();
        add.et_detail.setText("Port team");
        add.btn_action.performClick();
        AppRule.idleFor(2000);

        assertProofAskedForSpot3(AppRule.nextStarted(add));
    }

    @Test
    public void aSpotJoinedMeanwhileElsewhereIsRefused() {
        // The user joins spot 3 on the service only after the spot list was cached before the
        // test, so the screen still offers it and the refusal has to come from the service's
        // answer.
        ApiClient.getInstance().registerSpot(1, 3, "From the web").blockingAwait();
        GroupSelectionActivity groups = pickHarbourOffice();

        groups.action_button.performClick();
        // One second is enough for the refused request to come back and its dialog to show.
        AppRule.idleFor(1000);

        assertEquals(rule.app.getString(R.string.alert_error_already_added_spot), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // No next activity means the refusal stopped the flow before the proof step.
        assertNull(AppRule.nextStarted(groups));
    }
}
