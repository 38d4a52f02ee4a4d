/*
 * Success handler that sets isFbTokenRegistered on the received account's auth, then finishes
 * sign-in on the stored activity through SignInActivity2.completeSignInFor.
 */
package start;

import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.models.response.Account;

public class FbTokenRegisteredCallback extends SuccessCallback {
    public final SignInActivity2 activity;

    public FbTokenRegisteredCallback(SignInActivity2 activity, Account result) {
        super(result);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(Object param) {
        Account result = (Account)param;
        result.auth.isFbTokenRegistered = true;
        SignInActivity2.completeSignInFor(activity, result);
    }
}
