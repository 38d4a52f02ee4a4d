/*
 * Lets a signed-in user change their password. onComplete checks the three inputs in order and
 * marks only the first failing field. When all pass, one server request updates the password using
 * the current credentials. On success, a nested request signs in again with the new password, and
 * its token signs in to Firebase. Results come back through callback objects built with this
 * activity; the static reportUpdateSuccess and reportUpdateError forward to finishPasswordChange,
 * which stores the new auth and user, or to showUpdateError. A poller created in onCreate is
 * stopped in onDestroy.
 */
package kr.co.priratra.neivee.control.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.google.android.gms.tasks.TaskExecutors;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.profile.AccountEditFailureCallback;
import app.profile.AccountEditSuccessCallback;
import app.profile.EditPasswordErrorCallback;
import app.profile.EditPasswordLoader;
import app.profile.EditPasswordResultCallback;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.Poller;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Ex;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Account;

/**
 * The view fields are public and are assigned by EditPasswordActivity_ViewBinding, which also
 * routes the action button to onComplete.
 */
public class EditPasswordActivity extends AppbarActivity {

    public Button btn_done;

    public TextInputLayout tl_current_pwd;
    public TextInputLayout tl_new_pwd;
    public TextInputLayout tl_pwd_confirm;
    public TextInputEditText ed_current_pwd;
    public TextInputEditText ed_new_pwd;
    public TextInputEditText ed_pwd_confirm;

    /**
     * Built with this activity in both arguments and started at once in onCreate; it is typed as
     * ActivityPoller but stopped through the Poller type in onDestroy.
     */
    public ActivityPoller<User> userLoader;
    /**
     * Account identifier sent with both the current and the new password; showUpdateError also
     * uses an empty value to choose a plain toast over an alert and a logged report.
     */
    public String accountId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLoader = new EditPasswordLoader(this, this);
        userLoader.start();
    }

    @Override
    public void onDestroy() {
        // The null check covers the field never having been assigned; stopping before
        // super.onDestroy ends polling while the activity is still intact.
        Poller poller = this.userLoader;
        if (poller != null) {
            poller.stop();
        }
        super.onDestroy();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_edit_pwd);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // btn_done is dereferenced here, so the view binding must have filled the fields before
        // initToolbar runs.
        btn_done.setText(R.string.complete);
    }

    @Override
    public void onSetupComplete() {

        // Each input gets its own watcher, built with that edit text and 0.
        ed_current_pwd.addTextChangedListener(new ErrorClearingWatcher2(ed_current_pwd, 0));
        ed_new_pwd.addTextChangedListener(new ErrorClearingWatcher2(ed_new_pwd, 0));
        ed_pwd_confirm.addTextChangedListener(new ErrorClearingWatcher2(ed_pwd_confirm, 0));

    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }


    /**
     * Runs on each debounced tap of the action button. The checks form one else-if chain, so at
     * most one field shows an error and takes focus per tap.
     */
    public void onComplete() {

        String curPwd = TextHelper.getTrimmedText(ed_current_pwd);
        String newPwd = TextHelper.getTrimmedText(ed_new_pwd);
        String confirm = TextHelper.getTrimmedText(ed_pwd_confirm);

        boolean isValid = true;

        if (TextUtils.isEmpty(curPwd)) {
            tl_current_pwd.setError(getString(R.string.error_empty_password));
            tl_current_pwd.requestFocus();
            isValid = false;
        }
        else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 10 || !TextHelper.containsLetterAndDigit(newPwd)) {
            tl_new_pwd.setError(getString(R.string.error_invalid_password_length));
            tl_new_pwd.requestFocus();
            isValid = false;
        }
        else if (!newPwd.equals(confirm)) {
            tl_pwd_confirm.setError(getString(R.string.error_invalid_password_cofirm));
            tl_pwd_confirm.requestFocus();
            isValid = false;
        }
        else if (curPwd.equals(newPwd)) {
            tl_new_pwd.setError(getString(R.string.error_same_password_previously));
            tl_new_pwd.requestFocus();
            isValid = false;
        }

        if (isValid) {

            // The dialog opened here is dismissed in showUpdateError or finishPasswordChange.
            showProgressDialog(getString(R.string.msg_auth_updating), false);

            String currentPassword = TextHelper.getTrimmedText(ed_current_pwd);
            // Kept as a final local so the nested sign-in lambda can send it.
            final String newPassword = TextHelper.getTrimmedText(ed_new_pwd);

            // The current password is sent as credentials alongside the new one wrapped in Ex; a
            // null observable fails at once with IllegalArgumentException, before anything is
            // subscribed.
            Observable<Account> observable = ApiClient.getInstance().refreshAuthentication(ApiClient.credentials(accountId, currentPassword), new Ex(newPassword));
            if (observable == null) {
                throw new IllegalArgumentException();
            }
            // The update and the re-sign-in inside it are both bound until DESTROY.
            // Leaving the screen therefore cuts off neither request.
            addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(account -> {

                        // sign in again with the new password
                        Observable<Account> observable2 = ApiClient.getInstance().getAuthentication(ApiClient.credentials(accountId, newPassword));
                        if (observable2 == null) {
                            throw new IllegalArgumentException();
                        }
                        // Runs only after the update emits; the emitted account is not used, only
                        // the new credentials, and this request is also disposed on DESTROY.
                        addDisposable(CommonUtils.onMainThreadRetried(observable2.subscribeOn(Schedulers.io()), 1L)
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(account2 -> {

                                            // An answer without auth, or whose auth reports
                                            // isIncomplete, is handled as an empty response:
                                            // showUpdateError with firebaseError false shows an
                                            // alert and logs a report when accountId is non-empty.
                                            if (account2 == null || account2.auth == null || account2.auth.isIncomplete()) {
                                                showUpdateError(accountId, false);
                                            }
                                            else {
                                                // The custom token from the new sign-in logs the
                                                // Firebase client in. Both listeners receive the new
                                                // account, and both run on the main thread: a Task
                                                // runs listeners added without an executor there,
                                                // and the failure listener names it explicitly.
                                                Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCustomToken(account2.auth.firebase_token);
                                                task.addOnSuccessListener(new AccountEditSuccessCallback(EditPasswordActivity.this, account2));
                                                AccountEditFailureCallback failureCallback = new AccountEditFailureCallback(EditPasswordActivity.this, account2);
                                                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureCallback);
                                            }
                                        },

                                        new EditPasswordResultCallback(EditPasswordActivity.this, this)
                                )
                        );
                    }, new EditPasswordErrorCallback(EditPasswordActivity.this, this))
            );
        }
    }

    // ================================================================================================================
    //
    // additional action
    //
    // ================================================================================================================
    public final void showUpdateError(String accountId, boolean firebaseError) {

        // Dismissed first, so every branch, including the toast-only ones, ends the progress shown
        // by onComplete.
        dismissProgressDialog();

        // A Firebase failure and an empty accountId end in the same toast; only a non-empty
        // accountId shows the alert and records an exception.
        if (firebaseError) {
            showToast(getString(R.string.toast_error_update_auth_may_need_signin));
        }
        else if (!TextUtils.isEmpty(accountId)) {
            showAlertDialog(getString(R.string.alert_invalid_result_data_update_pwd));
            // The report text is the string resource with the account id put under the key named
            // by report_key_account_id, then passed to logException inside a new Exception.
            CharSequence message = Phrase.from(this, R.string.report_err_update_pwd_empty_response).
                    put(getString(R.string.report_key_account_id), accountId).
                    format();
            logException(new Exception(message.toString()));
        }
        else {  // something went wrong
            showToast(getString(R.string.toast_error_update_auth_may_need_signin));
        }
    }

    /**
     * Stores the result of a successful change and closes the screen. The Firebase flag is written
     * onto account.auth before saveAuth, so the saved auth carries it.
     */
    public final void finishPasswordChange(Account account, boolean isFbTokenRegistered) {

        // one hour when the firebase token is registered
        long expTime = System.currentTimeMillis() + (isFbTokenRegistered ? 3600000 : 0);
        AppPreferences.saveFbExpire(new FbExpire(expTime));
        account.auth.isFbTokenRegistered = isFbTokenRegistered;

        // ChannelIO is shut down before the new auth and user are saved, then booted again with
        // the new user.
        ChannelIO.shutdown();
        AppPreferences.saveAuth(account.auth);
        AppPreferences.saveUser(account.user);
        AppHelper.bootChannel(account.user);

        dismissProgressDialog();
        // The progress is dismissed first; the alert's last listener finishes the activity with
        // its transition.
        showAlertDialogWithButtons(getString(R.string.alert_success_change_password), R.string.confirm, 0,
                true, null, null, dialog -> supportFinishAfterTransition());
    }

    // ================================================================================================================
    //
    // callbacks
    //
    // ================================================================================================================
    public static void reportUpdateSuccess(EditPasswordActivity context, Account account, boolean isFbTokenRegistered) {
        context.finishPasswordChange(account, isFbTokenRegistered);
    }


    public static void reportUpdateError(EditPasswordActivity context, String accountId, boolean firebaseError) {
        context.showUpdateError(accountId, firebaseError);
    }
}
