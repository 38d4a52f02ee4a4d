/*
 * Checks that a User survives a JSON round trip through Model.fromJson2 and toJson2 with its
 * sign-in, licence and spot state intact. It also checks that unreadable JSON parses to null
 * rather than throwing, and that an empty account id counts as logged out.
 */
package kr.co.priratra.neivee.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserJsonTest {

    @Test
    public void userReadBackFromItsJsonKeepsSignInAndSpotState() {
        String json = "{\"id\":7,\"account_id\":\"driver1\",\"license_status\":\"verified\","
                + "\"spots\":[{\"id\":3,\"verified\":false,\"proof\":\"null\"}]}";
        User user = Model.fromJson2(json, User.class);

        // Writes the parsed user back to JSON and parses it again, so each assertion below covers
        // both reading and writing.
        User again = Model.fromJson2(Model.toJson2(user, User.class), User.class);
        assertEquals("driver1", again.account_id);
        assertFalse(again.isLoggedOut());
        assertTrue(again.isLicenseVerified());
        // A proof of "null" is no proof, so the only spot is not verified.
        assertTrue(again.hasNoVerifiedSpot());
    }

    @Test
    public void unreadableJsonGivesNullAndAnEmptyAccountIsLoggedOut() {
        assertNull(Model.fromJson2("{not json", User.class));
        assertTrue(Model.fromJson2("{\"id\":7,\"account_id\":\"\"}", User.class).isLoggedOut());
    }
}
