/*
 * Starts the backend from BackendServer on DEFAULT_PORT before each test and stops it after, so
 * sign-in calls through ApiClient.getInstance have a running server. The calls block with
 * blockingFirst. A refused sign-in therefore surfaces as a RuntimeException on the test thread,
 * and Error.fromThrowable reads its numeric code. The application is the app's own App class, set
 * through @Config.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Error;

/**
 * Sign-in as the sign-in screen makes it: the account's Basic credentials through ApiClient's
 * service, answered by the backend stand-in at the api_base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ApiClientSignInTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void signInReturnsTheAccountWithItsTokens() {
        Account account = ApiClient.getInstance()
                .getAuthentication(ApiClient.credentials("tester01", "password12")).blockingFirst();

        assertEquals("tester01", account.user.account_id);
        // The account must come back with a complete auth part as well as the user.
        assertFalse(account.auth.isIncomplete());
    }

    @Test
    public void wrongPasswordAndUnknownIdGiveTheCodesTheSignInScreenHandles() {
        // Each of the three credential pairs must be refused with exactly the code given.
        assertEquals(401200, signInError("tester01", "password99"));
        assertEquals(401100, signInError("nobody01", "password12"));
        assertEquals(401900, signInError("gone01", "password56"));
    }

    private static int signInError(String accountId, String password) {
        try {
            ApiClient.getInstance().getAuthentication(ApiClient.credentials(accountId, password)).blockingFirst();
        } catch (RuntimeException e) {
            return Error.fromThrowable(e).code;
        }
        // fail is reached only if sign-in succeeded; the return after it never runs, but the
        // method still needs one.
        fail("signed in as " + accountId);
        return 0;
    }
}
