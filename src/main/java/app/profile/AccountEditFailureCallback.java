/*
 * Failure side of an account update on the password screen: the result from the FailureCallback
 * base is cast to Account and passed to EditPasswordActivity.reportUpdateSuccess with false, while
 * the exception is not used.
 */
package app.profile;

import androidx.annotation.NonNull;

import app.async.FailureCallback;

import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.models.response.Account;

public class AccountEditFailureCallback extends FailureCallback {

    public final EditPasswordActivity activity;

    public AccountEditFailureCallback(EditPasswordActivity activity, Account account) {
        super(account);
        this.activity = activity;
    }

    @Override
    public void handleFailure(Object result, @NonNull Exception error) {
        Account account = (Account) result;
        EditPasswordActivity.reportUpdateSuccess(activity, account, false);
    }
}
