/*
 * Success handler that passes the account it receives, together with the stored fragment and
 * credential, to AccountRegistrationFragment.registerAccount with the flag set to true; the
 * failure counterpart makes the identical call with false.
 */
package signup;

import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.start.signup.AccountRegistrationFragment;
import kr.co.priratra.neivee.models.response.Account;

public class AccountRegistrationSuccessCallback extends SuccessCallback {
    public final AccountRegistrationFragment fragment;
    public final String credential;

    public AccountRegistrationSuccessCallback(AccountRegistrationFragment fragment, Account account, String credential) {
        super(account);
        this.fragment = fragment;
        this.credential = credential;
    }

    @Override
    public void handleSuccess(Object param) {
        Account result = (Account)param;
        AccountRegistrationFragment.registerAccount(fragment, result, credential, true);
    }
}
