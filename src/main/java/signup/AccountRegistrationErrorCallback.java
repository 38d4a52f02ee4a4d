/*
 * Failure handler that passes the account it receives, together with the stored fragment and
 * credential, to AccountRegistrationFragment.registerAccount with the flag set to false; its
 * success counterpart makes the same call with true.
 */
package signup;

import androidx.annotation.NonNull;

import app.async.FailureCallback;

import kr.co.priratra.neivee.control.start.signup.AccountRegistrationFragment;
import kr.co.priratra.neivee.models.response.Account;

public class AccountRegistrationErrorCallback extends FailureCallback {
    public final AccountRegistrationFragment fragment;
    public final String credential;

    public AccountRegistrationErrorCallback(AccountRegistrationFragment fragment, Account account, String credential) {
        super(account);
        this.fragment = fragment;
        this.credential = credential;
    }

    @Override
    public void handleFailure(Object param, @NonNull Exception error) {
        Account result = (Account)param;
        AccountRegistrationFragment.registerAccount(fragment, result, credential, false);
    }
}
