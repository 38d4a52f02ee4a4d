/*
 * Lets a user request a password reminder for an account id. The id field offers recently used
 * account names as dropdown suggestions and prefills the first one. Typing switches which of two
 * buttons is visible. Tapping the action button checks the id and sends the reminder request; on
 * success the screen shows a partly masked email address and sets RESULT_OK. Button visibility is
 * stored in the launching intent on pause and restored on the next resume.
 */
package kr.co.priratra.neivee.control.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputLayout;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.ui.progress.morph.MorphButtonController;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;
import app.async.AppPreferences;
import app.util.common.CommonUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Reminder;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.compat.CompatAutoCompleteTextView;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class FindPwdActivity2 extends AppbarActivity {
    public TextInputLayout til_id;
    public CompatAutoCompleteTextView ed_id;
    public IndeterminateCircularButton btn_action;
    public TextView tv_title;
    public TextView tv_desc;
    public TextView btn_deactivated;

    public MorphButtonController buttonProgress;

    /**
     * True only between onPause and the next onResume, so restoring visibility from the intent
     * happens just after a pause.
     */
    public boolean needsRestore = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_find_pwd2);
    }

    @Override
    public void onSetupComplete() {
        // Hints change only while the field is empty and error-free, so typed text and error
        // messages keep their hint.
        ed_id.setOnFocusChangeListener((view, hasFocus) -> {
            if (TextUtils.isEmpty(til_id.getError()) && TextUtils.isEmpty(ed_id.getText())) {
                if (hasFocus) {
                    til_id.setHint(getString(R.string.prompt_id));
                } else {
                    til_id.setHint(getString(R.string.hint_find_pwd2));
                }
            }
        });
        ed_id.addTextChangedListener(new ErrorClearingWatcher2(ed_id, R.string.prompt_id));
        ed_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Besides switching the buttons, any non-empty text forces the id prompt as hint,
                // because the focus listener only changes hints while the field is empty.
                boolean empty = TextUtils.isEmpty(s);
                applyActivatedState(FindPwdActivity2.this, !empty);
                if (!empty) {
                    til_id.setHint(getString(R.string.prompt_id));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved account names feed the dropdown; ed_id is used right after super.onCreate, so it
        // must already be bound when that call returns.
        List<String> recentAliasList = AppPreferences.getAccountNames().items;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.navigation_light_spinner_dropdown_item, recentAliasList);
        ed_id.setAdapter(adapter);

        // Only when at least one name is saved is the first one prefilled, e.g. with three saved
        // names the one at index 0 fills the field.
        if (recentAliasList.size() >= 1) {
            String id = adapter.getItem(0);
            ed_id.setText(id);
            if (id != null) {
                ed_id.post(() -> ed_id.setSelection(id.length()));
                // The cursor move is posted so it follows the new text, and the action button is
                // shown after a 50 ms delay on a Handler.
                new Handler().postDelayed(() -> updateButtonVisibility(true), 50);
            }
        }
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // Created here, so buttonProgress exists before any tap reaches onAction.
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

    public static void applyActivatedState(FindPwdActivity2 view, boolean activated) {
        view.updateButtonVisibility(activated);
    }
    /**
     * Keeps exactly one of the two views visible: the action button when activated, otherwise the
     * deactivated label.
     */
    public final synchronized void updateButtonVisibility(boolean activated) {
        btn_action.setVisibility(activated ? View.VISIBLE : View.GONE);
        btn_deactivated.setVisibility(activated ? View.GONE : View.VISIBLE);
    }

    /**
     * A completed button means the reminder already succeeded, so a further tap only closes the
     * screen.
     */
    public void onAction(IndeterminateCircularButton button) {
        if (!button.isCompleted()) {
            boolean valid = true;
            String id = TextHelper.getTrimmedText(ed_id);

            // The empty check comes first, so the non-alphanumeric error is shown only for
            // non-empty input.
            if (TextUtils.isEmpty(id)) {
                til_id.setError(getString(R.string.error_invalid_id));
                ed_id.requestFocus();
                valid = false;
            } else if (!TextHelper.isAlphanumeric(id)) {
                til_id.setError(getString(R.string.error_id_invalid_input));
                ed_id.requestFocus();
                valid = false;
            }

            if (valid) {
                // The field is locked during the request and unlocked only on error; on success it
                // stays read-only to show the masked address.
                ed_id.setReadOnly(true);

                buttonProgress.setState(50);

                Observable<Reminder> request = ApiClient.getInstance().requestPasswordReminder(id);
                if (request == null) {
                    throw new IllegalArgumentException();
                }
                // The request is subscribed on the io scheduler and the stream is ended at
                // activity destruction, so no callback runs after that.
                addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(Schedulers.io()), 1L)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(accountAlias -> {
                            buttonProgress.setState(100);
                            String email = accountAlias.email;
                            tv_title.setText(R.string.desc_find_pwd_title_success);
                            tv_desc.setText(R.string.desc_find_pwd_desc_success);
                            til_id.setHint(getString(R.string.prompt_email_short));
                            String masked = null;
                            if (email != null) {
                                int at = email.indexOf("@");
                                String local = email.substring(0, at);
                                if (!TextUtils.isEmpty(local)) {
                                    // Longer local parts keep their first two characters, the rest is masked
                                    int visible = local.length() >= 3 ? 2 : 0;
                                    StringBuilder builder = new StringBuilder(local);
                                    for (int pos = visible; pos < local.length(); pos++) {
                                        builder.setCharAt(pos, '\u2022');
                                    }
                                    masked = builder.toString() + email.substring(at);
                                }
                            }
                            ed_id.setText(masked);
                            ed_id.clearFocus();
                            // RESULT_OK is set without a data intent, so the caller gets no extras
                            // back.
                            setResult(RESULT_OK, null);
                        }, throwable -> {
                            throwable.printStackTrace();
                            buttonProgress.setState(-1);
                            Error error = Error.fromThrowable(throwable);
                            // A 404 error means no account has this id and also marks the field
                            // with an error; any other failure shows a generic alert only.
                            if (error != null && error.code == 404) {
                                til_id.setError(getString(R.string.hint_find_pwd_error));
                                showAlertDialog(getString(R.string.alert_result_pwd_not_exist));
                            } else {
                                showAlertDialog(getString(R.string.alert_failed_find_pwd));
                            }
                            ed_id.setReadOnly(false);
                        }));
            }
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only button visibility is stored in the intent extras; onResume reads it back after a
        // pause.
        Intent intent = getIntent();
        intent.putExtra(V_STATE_ACTIVATED, btn_action.getVisibility() == View.VISIBLE);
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
    }
}
