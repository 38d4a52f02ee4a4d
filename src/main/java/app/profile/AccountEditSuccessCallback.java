/*
 * Success side of an account update on the password screen: the result is cast to Account and
 * passed to EditPasswordActivity.reportUpdateSuccess with true.
 */
package app.profile;

import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.models.response.Account;

public class AccountEditSuccessCallback extends SuccessCallback {

    public final EditPasswordActivity activity;

    public AccountEditSuccessCallback(EditPasswordActivity activity, Account account) {
        super(account);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(Object result) {
        Account account = (Account) result;
        EditPasswordActivity.reportUpdateSuccess(activity, account, true);
    }
}
