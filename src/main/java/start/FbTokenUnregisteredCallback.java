/*
 * Failure handler that sets isFbTokenRegistered to false on the received account's auth and still
 * finishes sign-in on the stored activity, so sign-in continues even when this step fails.
 */
package start;

import androidx.annotation.NonNull;

import app.async.FailureCallback;

import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.models.response.Account;

public class FbTokenUnregisteredCallback extends FailureCallback {
    public final SignInActivity2 activity;

    public FbTokenUnregisteredCallback(SignInActivity2 activity, Account result) {
        super(result);
        this.activity = activity;
    }

    @Override
    public void handleFailure(Object param, @NonNull Exception error) {
        Account result = (Account)param;
        result.auth.isFbTokenRegistered = false;
        SignInActivity2.completeSignInFor(activity, result);
    }
}
