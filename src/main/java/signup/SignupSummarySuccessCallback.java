/*
 * Success handler that passes the account it receives, together with the stored fragment and
 * credential, to SignupSummaryFragment.proceedWithAccount with the flag true; the failure
 * counterpart uses false.
 */
package signup;

import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.start.signup.SignupSummaryFragment;
import kr.co.priratra.neivee.models.response.Account;

public class SignupSummarySuccessCallback extends SuccessCallback {
    public final SignupSummaryFragment fragment;
    public final String credential;

    public SignupSummarySuccessCallback(SignupSummaryFragment fragment, Account account, String credential) {
        super(account);
        this.fragment = fragment;
        this.credential = credential;
    }

    @Override
    public void handleSuccess(Object param) {
        Account result = (Account)param;
        SignupSummaryFragment.proceedWithAccount(fragment, result, credential, true);
    }
}
