/*
 * Failure handler that passes the account it receives, together with the stored fragment and
 * credential, to SignupSummaryFragment.proceedWithAccount with the flag false; its success
 * counterpart makes the same call with true.
 */
package signup;

import androidx.annotation.NonNull;

import app.async.FailureCallback;

import kr.co.priratra.neivee.control.start.signup.SignupSummaryFragment;
import kr.co.priratra.neivee.models.response.Account;

public class SignupSummaryErrorCallback extends FailureCallback {
    public final SignupSummaryFragment fragment;
    public final String credential;

    public SignupSummaryErrorCallback(SignupSummaryFragment fragment, Account account, String credential) {
        super(account);
        this.fragment = fragment;
        this.credential = credential;
    }

    @Override
    public void handleFailure(Object param, @NonNull Exception error) {
        Account result = (Account)param;
        SignupSummaryFragment.proceedWithAccount(fragment, result, credential, false);
    }
}
