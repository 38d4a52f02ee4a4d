/*
 * Runs under Robolectric so AppPreferences and App.appContext resources work without a device. It
 * checks that a saved user is stored in a form that does not contain the account name, that it
 * reads back through both getUser and observeUser, and that logout keeps the account name.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PreferenceStore;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.User;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void theUserIsStoredEncryptedReadBackAndForgottenOnLogout() {
        User user = new User();
        user.id = 7;
        user.account_id = "driver1";
        AppPreferences.saveUser(user);

        // The raw stored value is read under the profile key, bypassing AppPreferences' decoding.
        String stored = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_profile));
        assertFalse(stored.contains("driver1"));
        assertEquals("driver1", AppPreferences.getUser().account_id);
        // blockingFirst takes the first emission, which holds the user saved just before.
        assertEquals("driver1", AppPreferences.observeUser().blockingFirst().account_id);

        AppPreferences.logout();
        // After logout, getUser still returns an object, which reports itself as logged out.
        assertTrue(AppPreferences.getUser().isLoggedOut());
        // The account names seen on this device stay for the sign-in screen's suggestions.
        assertTrue(AppPreferences.getAccountNames().items.contains("driver1"));
    }
}
