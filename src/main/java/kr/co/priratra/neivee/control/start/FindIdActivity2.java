/*
 * Lets a user look up their account id by phone number, using one input field first for the phone
 * entry and, after success, to show the returned id. Typing switches which of two buttons is
 * visible. Tapping the action button checks the number and sends an account reminder request. The
 * response rewrites the title, hint and field and sets the activity result. Button visibility and
 * the success flag are written into the launching intent on pause and read back on resume.
 */
package kr.co.priratra.neivee.control.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.ui.progress.morph.MorphButtonController;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;
import app.async.AppHelper;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.SignupProgressActivity;
import kr.co.priratra.neivee.models.Reminder;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class FindIdActivity2 extends AppbarActivity {
    /**
     * View fields are assigned by the view binding class and set back to null by its unbind, so
     * they hold views only between those two points.
     */
    public TextInputLayout til_phone;
    public CompatTextInputEditText ed_phone;
    public IndeterminateCircularButton btn_action;
    public TextView tv_title;
    public TextView tv_desc;
    public TextView btn_deactivated;

    public MorphButtonController buttonProgress;

    /**
     * Set when a lookup succeeds and never reset in this class; onPause copies it into the intent
     * extras.
     */
    public boolean findSucceeded;

    /**
     * True only between onPause and the next onResume, so the first resume after creation does not
     * overwrite button visibility with an absent extra.
     */
    public boolean needsRestore = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_find_id2);
    }

    @Override
    public void onSetupComplete() {
        // Swaps the hint only while the field is empty and shows no error, so a typed value or an
        // error message is never replaced by a hint change.
        ed_phone.setOnFocusChangeListener((view, hasFocus) -> {
            if (TextUtils.isEmpty(til_phone.getError()) && TextUtils.isEmpty(ed_phone.getText())) {
                if (hasFocus) {
                    til_phone.setHint(getString(R.string.prompt_phone_number));
                } else {
                    til_phone.setHint(getString(R.string.hint_find_id2));
                }
            }
        });
        ed_phone.addTextChangedListener(new ErrorClearingWatcher2(ed_phone, R.string.prompt_phone_number));
        // Keeps the buttons in step with the text: any non-empty text shows the action button, and
        // clearing the field shows the deactivated label again.
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyActivatedState(FindIdActivity2.this, !TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        RxPermissions rxPermissions = new RxPermissions(this);
        // Prefill the device's own phone number once the permission is granted
        addDisposable(Observable.just(RxPermissions.TRIGGER)
                .compose(rxPermissions.ensure(Manifest.permission.READ_PHONE_STATE))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(granted -> {
                    // When the permission is denied nothing is prefilled, and the field stays as
                    // the user left it.
                    if (granted) {
                        String phone = null;
                        // The service lookup and getLine1Number may both yield null; setText(null)
                        // leaves the field empty, and only a non-empty number moves the cursor and
                        // activates the button.
                        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephony != null) {
                            phone = telephony.getLine1Number();
                        }
                        ed_phone.setText(phone);
                        if (!TextUtils.isEmpty(phone)) {
                            String num = phone;
                            // Posted so the selection is applied after the new text is in place;
                            // the cursor goes to the end, e.g. index 10 for a 10-character number.
                            ed_phone.post(() -> ed_phone.setSelection(num.length()));
                            updateButtonVisibility(true);
                        }
                    }
                }));
        // Created here, so buttonProgress exists before any tap can reach onAction.
        buttonProgress = new MorphButtonController(this, btn_action);
        buttonProgress.altered = true;
        buttonProgress.observeState();
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static final String V_STATE_ACTIVATED = "v_state_activated";
    public static final String V_STATE_SUCCESS = "v_state_success";

    /**
     * Static bridge used by the text watcher; it only forwards to the instance method.
     */
    public static void applyActivatedState(FindIdActivity2 view, boolean activated) {
        view.updateButtonVisibility(activated);
    }
    /**
     * Keeps exactly one of the two views visible: the action button when activated, otherwise the
     * deactivated label.
     */
    public final void updateButtonVisibility(boolean activated) {
        btn_action.setVisibility(activated ? View.VISIBLE : View.GONE);
        btn_deactivated.setVisibility(activated ? View.GONE : View.VISIBLE);
    }

    /**
     * A completed button means the lookup already succeeded, so a further tap only closes the
     * screen.
     */
    public void onAction(IndeterminateCircularButton button) {
        if (!button.isCompleted()) {
            boolean valid = true;
            // Dashes are removed before checking, e.g. "555-0100" becomes "5550100"; the empty
            // check runs first, so the invalid-number error appears only for non-empty input.
            String phone = TextHelper.getTrimmedText(ed_phone).replace("-", "");

            if (TextUtils.isEmpty(phone)) {
                til_phone.setError(getString(R.string.error_empty_phone_number));
                ed_phone.requestFocus();
                valid = false;
            } else if (!TextHelper.isValidPhoneNumber(phone)) {
                til_phone.setError(getString(R.string.error_invalid_phone_number));
                ed_phone.requestFocus();
                valid = false;
            }

            if (valid) {
                // The field is locked while the request runs and unlocked only on error; on
                // success it stays read-only because it now shows the id.
                ed_phone.setReadOnly(true);

                // The controller moves to state 50 while the request is pending, then to 100 on
                // success or -1 on error.
                buttonProgress.setState(50);

                // A null request is thrown as an error before anything is subscribed.
                Observable<Reminder> request = ApiClient.getInstance().requestAccountReminder(phone);
                if (request == null) {
                    throw new IllegalArgumentException();
                }
                // The request is subscribed on the io scheduler and the stream is ended when the
                // activity is destroyed, so neither callback runs after destruction.
                addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(Schedulers.io()), 1L)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(reminder -> {
                            buttonProgress.setState(100);
                            findSucceeded = true;
                            String id = reminder.account_id;
                            tv_title.setText(R.string.desc_find_id_title_success);
                            tv_desc.setVisibility(View.GONE);
                            til_phone.setHint(getString(R.string.prompt_id));
                            // Input type becomes plain text because the same field now displays
                            // the account id instead of a phone number.
                            ed_phone.setInputType(InputType.TYPE_CLASS_TEXT);
                            ed_phone.setText(id);
                            ed_phone.clearFocus();
                            // The caller receives the found id in the "account_id" extra together
                            // with RESULT_OK.
                            Intent data = new Intent();
                            data.putExtra("account_id", id);
                            setResult(RESULT_OK, data);
                        }, throwable -> {
                            throwable.printStackTrace();
                            buttonProgress.setState(-1);
                            Error error = Error.fromThrowable(throwable);
                            // A 404 error means no account matches the number: the field shows an
                            // error, and confirming the dialog starts the signup flow and closes
                            // this screen. Any other failure, including one with no parsed error,
                            // shows a generic alert.
                            if (error != null && error.code == 404) {
                                til_phone.setError(getString(R.string.hint_find_id_error));
                                showAlertDialogWithButtons(getString(R.string.alert_result_id_not_exist),
                                        R.string.confirm, 0,
                                        true, (dialog, which) -> {
                                    AppHelper.startWithTransition(this, new Intent(getApplicationContext(), SignupProgressActivity.class), null);
                                    supportFinishAfterTransition();
                                }, null, null);
                            } else {
                                showAlertDialog(getString(R.string.alert_error_find_id));
                            }
                            ed_phone.setReadOnly(false);
                        }));
            }
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // State goes into this activity's own intent extras, which onResume reads back.
        Intent intent = getIntent();
        intent.putExtra(V_STATE_ACTIVATED, btn_action.getVisibility() == View.VISIBLE);
        intent.putExtra(V_STATE_SUCCESS, findSucceeded);
        needsRestore = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRestore) {
            needsRestore = false;
            boolean activated = getIntent().getBooleanExtra(V_STATE_ACTIVATED, false);
            updateButtonVisibility(activated);
        }
        // Read on every resume, not only after a pause; until a pause has stored a success the
        // extra defaults to false and the description stays visible.
        boolean success = getIntent().getBooleanExtra(V_STATE_SUCCESS, false);
        tv_desc.setVisibility(success ? View.GONE : View.VISIBLE);
    }
}
