/*
 * Runs the account sign-up form: identity details passed in as JSON arguments fill the read-only
 * name, phone, gender and birthday fields, and the user supplies an ID, email, password, group,
 * group detail, an optional inviter ID and an optional profile photo. Text watchers and the check
 * callbacks keep idChecked and inviterIdChecked in step with what is typed. canRetry validates the
 * form, and reset gates on those flags before calling createAccount. A good response starts a
 * Firebase custom-token sign-in whose callbacks are built with this fragment; onAccountRegistered
 * then stores the account, reports analytics and uploads the photo if one was picked, ending in
 * onSignupFinished.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Action;
import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.google.android.gms.tasks.Task;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.base.callback.Refreshable;
import app.base.callback.TimeListener;
import app.base.callback.ScrollCallbacks;
import app.fenvodor.FenvoDorDoneListener;
import app.event.bus.EventBus;
import app.event.bus.RefreshEvent;
import app.event.bus.TimeoutEvent;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.ui2.AppFileUtils;
import app.ui2.TextHelper;
import app.bitmap.CircleCrop;
import app.bitmap.ImagePicker;
import app.widget.ReadOnlyTarget;
import app.util.common.CommonUtils;

import signup.EmailDomainSelectedListener;
import signup.EmailDomainAdapter;
import signup.AccountRegistrationErrorCallback;
import signup.AccountRegistrationSuccessCallback;
import signup.TextFieldFragment;

import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.gcm.FcmRegisterService;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotData;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.ReselectiveSpinner;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class AccountRegistrationFragment extends TextFieldFragment implements
        ViewStateObservableSpinner.SpinnerStateCallback,
        ImagePicker.Callback,
        Refreshable,
        TimeListener,
        FenvoDorDoneListener {

    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.et_birthday)
    public CompatTextInputEditText et_birthday;

    @BindView(R.id.et_phone_number)
    public CompatTextInputEditText et_phone_number;

    @BindView(R.id.et_gender)
    public CompatTextInputEditText et_gender;

    @BindView(R.id.et_id)
    public TextInputEditText et_id;

    @BindView(R.id.tl_email)
    public TextInputLayout tl_email;

    @BindView(R.id.et_email)
    public TextInputEditText et_email;

    @BindView(R.id.et_email_domain)
    public CompatEditText et_email_domain;

    @BindView(R.id.sp_email)
    public ReselectiveSpinner sp_email;

    @BindView(R.id.iv_profile)
    public ImageView iv_profile;

    @BindView(R.id.tl_pwd)
    public TextInputLayout tl_pwd;

    @BindView(R.id.tl_pwd_confirm)
    public TextInputLayout tl_pwd_confirm;

    @BindView(R.id.et_pwd)
    public TextInputEditText et_pwd;

    @BindView(R.id.et_pwd_confirm)
    public TextInputEditText et_pwd_confirm;

    @BindView(R.id.label_group)
    public TextView label_group;

    @BindView(R.id.tv_current_group)
    public TextView tv_current_group;

    @BindView(R.id.et_group_detail)
    public AppCompatEditText et_group_detail;

    @BindView(R.id.sp_group)
    public ViewStateObservableSpinner sp_group;

    @BindView(R.id.tl_id)
    public TextInputLayout tl_id;

    @BindView(R.id.tl_inviter_id)
    public TextInputLayout tl_inviter_id;

    @BindView(R.id.et_inviter_id)
    public TextInputEditText et_inviter_id;

    /**
     * Set by onImageReady; when non-null, onAccountRegistered uploads it after the account is
     * created, otherwise the image user property is set to false.
     */
    public Uri profileImageUri;

    /**
     * Selected group; 0 means none, which canRetry rejects unless the adapter holds a positive
     * selectedSpotId. onTimeSelected sets it and onVerified puts it back to 0.
     */
    public long groupId;
    public SpotsAdapter spotsAdapter;

    public PopupWindow popupWindow;
    public RecyclerView spotListView;

    /**
     * Filled once per onViewCreated from AppHelper.getSpots(); an entry equal to one already in
     * the list, as judged by SpotData.equals, is not added again.
     */
    public List<SpotData> spotDataList = new ArrayList<>();
    public ImagePicker profileImagePicker;

    /**
     * Gates for reset: submission is refused until the ID check has passed, and until the inviter
     * ID check has passed when an inviter ID is entered. Any real change to the matching field
     * sets its flag back to false.
     */
    public boolean idChecked = false;
    public boolean inviterIdChecked = false;

    /**
     * Marks a view read-only when it implements ReadOnlyTarget; other views are left alone. The
     * index argument is ignored.
     */
    public Action<View> clearStateAction = (view, index) -> {
        if (view instanceof ReadOnlyTarget) {
            ((ReadOnlyTarget) view).setReadOnly(true);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_register_account, container, false);
    }

    @Override
    public void onViewBound(View rootView) {
        // Must run before onActivityResult, onRequestPermissionsResult, refresh or onError are
        // called, since they use the picker without a null check.
        profileImagePicker = new ImagePicker(this, ImagePicker.ImageType.PROFILE, true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags are reset each time the view is built, so a recreated view has to repeat its
        // checks.
        idChecked = false;
        inviterIdChecked = false;

        // The three identity fields are made read-only because they are filled from the verified
        // identity further down.
        clearStateAction.apply(et_birthday, 0);
        clearStateAction.apply(et_phone_number, 0);
        clearStateAction.apply(et_gender, 0);

        sp_email.setOnSpinnerStateCallback(this);

        sp_group.setOnSpinnerStateCallback(this);

        // The five user-editable fields are handed to the base class watcher; the identity fields
        // and the inviter field are not included.
        watchFields(et_id,
                et_email,
                et_email_domain,
                et_pwd,
                et_pwd_confirm);

        // Tracks edits to the ID: a change in the trimmed text drops idChecked, so a passed check
        // only holds for the exact ID that was checked.
        et_id.addTextChangedListener(new TextWatcher() {
            public String previousText;
            public boolean hadError = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit so onTextChanged can compare the old and new trimmed
                // text and know if an error was showing.
                previousText = s.toString().trim();
                hadError = !TextUtils.isEmpty(tl_id.getError());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error is cleared only when the field is non-empty afterwards; deleting the
                // last character leaves it in place.
                if (!TextUtils.isEmpty(s) && hadError) {
                    tl_id.setError(null);
                }

                // Trimmed compare: "abc" becoming "abc " keeps idChecked true, while "abc"
                // becoming "abd" makes it false.
                if (!previousText.equals(s.toString().trim())) {
                    idChecked = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On focus loss, a non-empty ID that fails TextHelper.isAlphanumeric gets an error at
        // once. An empty ID is left for canRetry to report.
        et_id.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !isDetached() && et_id != null) {
                String id = getTrimmedText(et_id);

                if (!TextUtils.isEmpty(id)
                        && !TextHelper.isAlphanumeric(id)) {
                    tl_id.setError(getString(R.string.error_id_invalid_input));
                }
            }
        });

        // Clears the error highlight that canRetry puts on the group detail field and its label,
        // once non-empty text is typed while the field is still marked selected.
        et_group_detail.addTextChangedListener(new TextWatcher() {
            public boolean wasSelected = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wasSelected = et_group_detail.isSelected();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && wasSelected) {
                    et_group_detail.setSelected(false);
                    label_group.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sp_email.setOnItemSelectedListener(new EmailDomainSelectedListener(this));

        // A first tap on the unfocused domain field opens the email spinner and consumes the
        // touch. If the field already has focus, or the spinner is marked selected (open, per
        // onSpinnerOpened), the touch goes to the edit text.
        et_email_domain.setOnTouchListener((v, event) -> {
            if (v.isFocused()) {
                return false;
            }

            if (!sp_email.isSelected()) {
                sp_email.performClick();
                return true;
            }
            return false;
        });

        et_email_domain.setOnFocusChangeListener((v, hasFocus) -> {
            // Leaving the domain field with a non-empty value shows a confirmation alert on every
            // focus loss, not once.
            if (!hasFocus && !isDetached() && et_email_domain != null) {
                String domain = getTrimmedText(et_email_domain);

                if (!TextUtils.isEmpty(domain)) {
                    showAlert(getString(R.string.alert_confirm_email));
                }
            }
        });

        List<String> emails = Arrays.asList(getResources().getStringArray(R.array.emails));

        EmailDomainAdapter emailsAdapter =
                new EmailDomainAdapter(this, getContext(), R.layout.navigation_light_spinner_item, emails);

        emailsAdapter.setDropDownViewResource(R.layout.navigation_light_spinner_dropdown_item);
        emailsAdapter.setHintLayout(R.layout.navigation_light_spinner_no_item);
        // setHintPosition receives a layout resource id here, the same kind of value as
        // setHintLayout.
        emailsAdapter.setHintPosition(R.layout.navigation_light_spinner_dropdown_no_item);

        sp_email.setAdapter(emailsAdapter);

        List<Spot> spots = AppHelper.getSpots();

        for (int i = 0, len = spots.size(); i < len; i++) {
            Spot spot = spots.get(i);
            SpotData spotData = new SpotData(spot);

            if (!spotDataList.contains(spotData)) {
                spotDataList.add(spotData);
            }
        }

        // Without arguments the verified identity can't be read, so the activity is finished and
        // the rest of the setup, including the inviter watcher, is skipped.
        Bundle args = getArguments();

        if (args == null) {
            finishWithParseError();
            return;
        }

        // The identity travels as a JSON string keyed by the Identity class name; reset parses the
        // same key again at submit time.
        Identity identity = Model.fromJson2(args.getString(Identity.class.getName()), Identity.class);

        if (identity != null) {
            tv_name.setText(!TextUtils.isEmpty(identity.name) ? identity.name.trim() : null);
            et_phone_number.setText(identity.phone);
            // Any gender other than "male" in any letter case, null included, is shown as the
            // female string.
            et_gender.setText(getString("male".equalsIgnoreCase(identity.gender) ? R.string.male : R.string.female));
            et_birthday.setText(identity.birthdate);
        }

        // Same scheme as the ID watcher: a change in the trimmed inviter ID drops inviterIdChecked
        // and a non-empty edit clears a shown error.
        et_inviter_id.addTextChangedListener(new TextWatcher() {
            public String previousText;
            public boolean hadError = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString().trim();
                hadError = !TextUtils.isEmpty(tl_inviter_id.getError());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && hadError) {
                    tl_inviter_id.setError(null);
                }

                if (!previousText.equals(s.toString().trim())) {
                    inviterIdChecked = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Set after the watcher is attached, so the pre-filled inviter goes through the watcher
        // and stays unchecked until it is verified.
        et_inviter_id.setText(AppPreferences.getInviter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can handle the result of the album or camera request it started.
        profileImagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // Cleanup is scheduled before super.onDetach while a context is still available; with no
        // context it is skipped.
        if (profileImagePicker != null && getContext() != null) {
            profileImagePicker.scheduleCleanup(getContext());
        }
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permissions and results are forwarded; the request code is not passed on.
        profileImagePicker.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Marks the inviter ID as checked and clears its error before asking the user to confirm it.
     * Cancelling empties the field, and the watcher then sets inviterIdChecked back to false
     * because the trimmed text changed; confirming keeps it true.
     */
    public void showInviterIdConfirm(final String inviterId) throws Exception {
        inviterIdChecked = true;

        tl_inviter_id.setError(null);

        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_confirm_inviter_id, inviterId))
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        et_inviter_id.setText(null);
                    })
                    .show();
        }
    }

    @Override
    public void refresh() {
        // Lets the picker ask for permissions again after a refresh.
        profileImagePicker.resetPermissionFlag();
    }

    /**
     * Steps 1 to 4 all show the same non-cancelable wait message; any other step does nothing.
     */
    @Override
    public void onStep(int step) {
        switch (step) {
            case 1:
            case 2:
            case 3:
            case 4:
                showProgress(getString(R.string.msg_wait), false);
                break;
        }
    }

    /**
     * Also used by canRetry; shows or clears the ID error as a side effect, so calling it changes
     * the UI as well as returning a result.
     */
    public final boolean validateId(String id) {
        if (TextHelper.isAlphanumeric(id)) {
            tl_id.setError(null);
            return true;
        }

        tl_id.setError(getString(R.string.error_id_invalid_input));
        return false;
    }

    @Override
    public void onError(int errorCode) {
        // Steps 1, 3 and 4 only hide the progress. Step 2 also loads the picker's outputFile into
        // the profile view, skipping the memory cache and cropping it to a circle.
        switch (errorCode) {
            case 2:
                dismissProgress();

                AppHelper.getGlideRequests(this)
                        .load(profileImagePicker.outputFile)
                        .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true))
                                .transform(new CircleCrop(getContext())))
                        .into(iv_profile);
                break;
            case 1:
            case 3:
            case 4:
                dismissProgress();
                break;
        }
    }

    /**
     * Validates the registration form and shows an error on the first invalid
     * field.
     *
     * @return - {@code true} if every field is valid, otherwise {@code false}.
     */
    @Override
    public boolean canRetry() {
        // Every field is trimmed first, so input made only of spaces counts as empty.
        String id = getTrimmedText(et_id),
                pwd = getTrimmedText(et_pwd),
                pwdConfirm = getTrimmedText(et_pwd_confirm),
                emailDomain = getTrimmedText(et_email_domain),
                email = getTrimmedText(et_email),
                groupDetail = getTrimmedText(et_group_detail),
                inviterId = getTrimmedText(et_inviter_id);

        // Checks run in form order and stop at the first failure, so only one error is shown at a
        // time.
        if (TextUtils.isEmpty(id)) {
            tl_id.setError(getString(R.string.error_invalid_id));
            tl_id.requestFocus();
            return false;
        }

        if (!validateId(id)) {
            tl_id.setError(getString(R.string.error_id_invalid_input));
            tl_id.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(email)) {
            tl_email.setError(getString(R.string.error_invalid_email));
            tl_email.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(emailDomain)) {
            et_email_domain.setError(getString(R.string.error_invalid_domain));
            et_email_domain.requestFocus();
            return false;
        }

        if (!TextHelper.isValidEmail(email + "@" + emailDomain)) {
            tl_email.setError(getString(R.string.error_invalid_email));
            tl_email.requestFocus();
            return false;
        }

        // The password must be at least 10 characters after trimming and pass
        // TextHelper.containsLetterAndDigit; "abc123" fails on length alone.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 10
                || !TextHelper.containsLetterAndDigit(pwd)) {
            tl_pwd.setError(getString(R.string.error_invalid_password_length));
            tl_pwd.requestFocus();
            return false;
        }

        if (!pwdConfirm.equals(pwd)) {
            tl_pwd_confirm.setError(getString(R.string.error_invalid_password_cofirm));
            tl_pwd_confirm.requestFocus();
            return false;
        }

        // The group counts as chosen if groupId is set or the adapter holds a positive
        // selectedSpotId. On failure the error is written into the group label in place of a
        // focused field.
        if (groupId == 0 && (spotsAdapter == null || spotsAdapter.selectedSpotId <= 0)) {
            if (getContext() != null) {
                tv_current_group.setTextColor(ResourcesCompat
                        .getColor(getResources(), R.color.accent_1, getContext().getTheme()));
                tv_current_group.setText(R.string.error_invalid_group);
            }
            return false;
        }

        if (TextUtils.isEmpty(groupDetail)) {
            showAlert(getString(R.string.error_invalid_group_detail2));
            label_group.setSelected(true);
            et_group_detail.setSelected(true);
            et_group_detail.requestFocus();
            return false;
        }

        // The inviter may not be the user's own ID; an empty inviter can't match because the ID
        // was already shown to be non-empty.
        if (id.equals(inviterId)) {
            tl_inviter_id.setError(getString(R.string.error_same_invite_id_mine));
            tl_inviter_id.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Submits the form. The ID check and, when an inviter ID is given, the inviter check must have
     * passed first; otherwise a dialog explains this and, once dismissed, puts an error on the
     * field and focuses it.
     */
    @Override
    public void reset() {
        if (!idChecked) {
            Dialog checkDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.alert_need_check_id)
                    .setNeutralButton(R.string.confirm, null)
                    .create();

            checkDialog.setOnDismissListener(dialog -> {
                tl_id.setError(getString(R.string.error_need_id_check));
                tl_id.requestFocus();
            });

            checkDialog.show();

            return;
        }

        String inviterId = getTrimmedText(et_inviter_id);

        if (!inviterIdChecked && !TextUtils.isEmpty(inviterId)) {
            Dialog checkDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.alert_need_check_inviter_id)
                    .setNeutralButton(R.string.confirm, null)
                    .create();

            checkDialog.setOnDismissListener(dialog -> {
                tl_inviter_id.setError(getString(R.string.error_need_inviter_id_check));
                tl_inviter_id.requestFocus();
            });

            checkDialog.show();
            return;
        }

        if (getArguments() == null) {
            finishWithParseError();
            return;
        }

        // Any null text aborts the sign-up the same way as a bad identity.
        if (et_email.getText() == null
                || et_email_domain.getText() == null
                || et_id.getText() == null
                || et_pwd.getText() == null
                || et_group_detail.getText() == null) {
            finishWithParseError();
            return;
        }

        // Progress is shown before the identity is parsed, so the parse failure below exits with
        // the progress still showing.
        showProgress(getString(R.string.msg_wait), false);

        Identity identity = Model.fromJson2(getArguments().getString(Identity.class.getName()), Identity.class);

        if (identity == null) {
            finishWithParseError();
            return;
        }

        // The stored email is the trimmed local part and domain joined by "@", the same form
        // canRetry validated.
        String email = getTrimmedText(et_email) + "@" + getTrimmedText(et_email_domain);

        // The identity name is trimmed, and an empty inviter ID is sent as null.
        Observable<Account> signup = ApiClient.getInstance().createAccount(
                ApiClient.credentials(getTrimmedText(et_id), getTrimmedText(et_pwd)),
                "android",
                email,
                identity.name != null ? identity.name.trim() : null,
                identity.phone,
                groupId,
                getTrimmedText(et_group_detail),
                identity.gender,
                identity.birthdate,
                identity.settings,
                TextUtils.isEmpty(inviterId) ? null : inviterId);

        // The request runs on the io scheduler, is wrapped by CommonUtils.onMainThreadRetried with
        // 1L, and is disposed when the fragment detaches, so a late response never reaches a
        // detached fragment.
        addDisposable(CommonUtils.onMainThreadRetried(signup
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(account -> {
                    // A TimeoutEvent carrying the group id is posted on every response, before the
                    // auth data is checked.
                    EventBus.instance.subject.onNext(new TimeoutEvent(groupId));

                    String accountId = getTrimmedText(et_id);

                    // A response without usable auth can't be signed in with, so it is logged to
                    // Crashlytics with the account ID and the user gets an alert without going
                    // further.
                    if (account.auth == null
                            || account.auth.isIncomplete()) {
                        CharSequence errorMessage = Phrase.from(getResources(), R.string.report_err_signup_empty_response)
                                .put(getString(R.string.report_key_account_id), accountId)
                                .format();

                        Crashlytics.logException(new Exception(errorMessage.toString()));

                        dismissProgress();
                        showAlert(getString(R.string.alert_invalid_result_data_signup));
                        return;
                    }

                    // Signs in to Firebase with the token from the response. The success callback
                    // is added without an executor, the failure callback runs on the main thread
                    // executor, and both get this fragment, the account and the inviter ID.
                    Task<AuthResult> signIn = FirebaseAuth.getInstance()
                            .signInWithCustomToken(account.auth.firebase_token);
                    signIn.addOnSuccessListener(new AccountRegistrationSuccessCallback(this, account, inviterId));
                    signIn.addOnFailureListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, new AccountRegistrationErrorCallback(this, account, inviterId));
                }, error -> {
                    dismissProgress();
                    error.printStackTrace();

                    // Starts with the generic failure message and swaps it for a specific one only
                    // when the server error code matches a case below.
                    String message = getString(R.string.alert_failed_signup);
                    Error e = Error.fromThrowable(error);

                    if (e != null) {
                        switch (e.code) {
                            case 401901:
                                message = getString(R.string.alert_already_exist_id);
                                break;
                            case 401902:
                                message = getString(R.string.alert_already_exist_email);
                                break;
                            case 401903:
                                message = getString(R.string.alert_already_exist_identity);
                                break;
                            case 401300:
                            // 401300 and 401301 share the invalid-inviter message, the same
                            // mapping onInviterIdCheckError uses.
                            case 401301:
                                message = getString(R.string.alert_invalid_inviter_id);
                                break;
                            case 401302:
                                message = getString(R.string.alert_error_inviter_id_rejoin);
                                break;

                            case 401303:
                                message = getString(R.string.alert_identical_inviter_id_mine);
                                break;
                        }
                    }

                    // The alert is skipped if the fragment has no activity by then.
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(message)
                                .setNeutralButton(android.R.string.ok, null)
                                .show();
                    }
                }));
    }

    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner) {
        // The selected state set here is what the domain field's touch listener reads to decide
        // whether to open the spinner.
        spinner.setSelected(false);
    }

    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner) {
        spinner.setSelected(true);
    }

    @Override
    public void onImageReady(Uri uri) {
        // Kept for the upload in onAccountRegistered; the preview skips the memory cache and is
        // cropped to a circle.
        this.profileImageUri = uri;

        AppHelper.getGlideRequests(this)
                .load(uri)
                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true))
                        .transform(new CircleCrop(getContext())))
                .into(iv_profile);
    }

    /**
     * Dismisses the group popup and clears the selected state of the current
     * group label.
     */
    public final void dismissGroupPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        tv_current_group.setSelected(false);
    }

    /**
     * Finish with parsing error
     */
    public final void finishWithParseError() {
        // Toasts the identity parsing error, then closes the whole activity when one is attached.
        Toast.makeText(getContext(), R.string.error_failed_parsing_identity_verified, Toast.LENGTH_SHORT).show();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Called when the ID lookup fails. Any error other than a 404, or an error Error.fromThrowable
     * can't turn into an Error, leaves idChecked false.
     */
    public void onIdCheckError(Throwable t) throws Exception {
        t.printStackTrace();

        Error e = Error.fromThrowable(t);

        // A 404 means no account uses this ID yet
        if (e != null && e.code == 404) {
            idChecked = true;

            showAlert(getString(R.string.alert_usable_id));
        } else {
            idChecked = false;
            showAlert(getString(R.string.alert_failed_check_id));
        }
    }

    /**
     * The ID is taken, so it must be checked again after it is changed.
     */
    public void onIdAlreadyExists() throws Exception {
        idChecked = false;

        showAlert(getString(R.string.alert_already_exist_id));
    }

    /**
     * Clears inviterIdChecked first, then maps 401300 and 401301 to the invalid-inviter alert and
     * 401302 to the rejoin alert; any other or unreadable error shows the generic check failure.
     */
    public void onInviterIdCheckError(Throwable t) throws Exception {
        t.printStackTrace();
        inviterIdChecked = false;

        Error e = Error.fromThrowable(t);

        if (e != null) {
            int code = e.code;

            if (code == 401300 ||
                    code == 401301) {
                showAlert(getString(R.string.alert_invalid_inviter_id));
                return;
            }

            if (code == 401302) {
                showAlert(getString(R.string.alert_error_inviter_id_rejoin));
                return;
            }
        }

        showAlert(getString(R.string.alert_failed_check_inviter_id));
    }

    /**
     * Stores the picked spot as the group, shows its name with the active color state, and syncs
     * the adapter's selection so its list redraws with the new choice.
     */
    @Override
    public void onTimeSelected(long spotId, String name) {
        groupId = spotId;

        if (getContext() != null) {
            tv_current_group.setTextColor(ResourcesCompat
                    .getColorStateList(getResources(), R.color.s_txt_add_group_current, getContext().getTheme()));
        }
        tv_current_group.setText(name);
        tv_current_group.setActivated(true);

        if (spotsAdapter != null) {
            spotsAdapter.selectedSpotId = groupId;
            spotsAdapter.notifyDataSetChanged();
        }

        dismissGroupPopup();
    }

    /**
     * Clears the group choice back to 0 and restores the prompt text, mirroring onTimeSelected;
     * canRetry will then reject the form until a group is picked.
     */
    @Override
    public void onVerified() {
        groupId = 0L;

        if (getContext() != null) {
            tv_current_group.setTextColor(ResourcesCompat
                    .getColorStateList(getResources(), R.color.s_txt_add_group_current, getContext().getTheme()));
        }
        tv_current_group.setText(R.string.prompt_group_long2);
        tv_current_group.setActivated(false);

        if (spotsAdapter != null) {
            spotsAdapter.selectedSpotId = groupId;
            spotsAdapter.notifyDataSetChanged();
        }

        dismissGroupPopup();
    }

    /**
     * Static entry point that forwards to onAccountRegistered on the given fragment.
     */
    public static void registerAccount(AccountRegistrationFragment frag, Account account, String inviterId, boolean isFbTokenRegistered) {
        frag.onAccountRegistered(account, inviterId, isFbTokenRegistered);
    }

    public final void onAccountRegistered(Account account,
                                          String inviterId,
                                          boolean isFbTokenRegistered) {
        // Calls ChannelIO.shutdown() first; onSignupFinished boots the channel again with the
        // stored user.
        ChannelIO.shutdown();

        // The expiry is now plus 3600000 ms (one hour) when the Firebase token was registered, and
        // now itself otherwise, for example 1000 becomes 3601000 or stays 1000.
        AppPreferences.saveFbExpire(new FbExpire(System.currentTimeMillis() +
                (isFbTokenRegistered ? 3600000 : 0)));

        // account.auth is used without a null check; the sign-up path in reset only gets here
        // after confirming it is present.
        account.auth.isFbTokenRegistered = isFbTokenRegistered;

        if (account.user != null) {
            if (App.analytics != null) {
                Bundle params = new Bundle();

                params.putLong(getString(R.string.fb_ep_user_id), account.user.id);
                params.putString(getString(R.string.fb_ep_account_id), account.user.account_id);

                if (!TextUtils.isEmpty(inviterId)) {
                    params.putString(getString(R.string.fb_ep_inviter_id), inviterId);
                }

                App.analytics.setUserId(String.valueOf(account.user.id));

                // The initial spot is reported only when the user has exactly one spot; with none
                // or several it is left out.
                if (account.user.spots != null && account.user.spots.size() == 1) {
                    String spotName = account.user.spots.get(0).name;

                    params.putString(getString(R.string.fb_ep_spot_signedup), spotName);
                    App.analytics.setUserProperty(getString(R.string.fb_up_init_spot), spotName);
                }

                // Accounts created with an inviter are logged as "signup_by_invite", others as
                // "signup".
                App.analytics.logEvent(TextUtils.isEmpty(inviterId) ? "signup" : "signup_by_invite",
                        params);
            }

            Crashlytics.setUserIdentifier(String.valueOf(account.user.id));
            Crashlytics.setUserName(account.user.name);
            Crashlytics.setUserEmail(account.user.email);
        }

        // The account is saved before any photo upload so the session exists whatever the upload
        // result.
        AppPreferences.saveAccount(getContext(), account);

        if (profileImageUri != null) {
            User user = account.user;

            // With a photo but no user in the response, the upload is skipped and sign-up finishes
            // directly.
            if (user == null) {
                onSignupFinished();
            } else {
                File image = profileImageUri != null ?
                        AppFileUtils.getFileFromUri(getContext(), profileImageUri)
                        : null;

                okhttp3.RequestBody imageBody = image != null ?
                        okhttp3.RequestBody.create(MediaType.parse("image/*"), image)
                        : null;

                // Only the image part is sent; the other four fields are null, and the body itself
                // is null if the URI can't be turned into a file.
                Observable<User> update = ApiClient.getInstance()
                        .updateUser(user.id,
                                null,
                                null,
                                null,
                                null,
                                imageBody);

                addDisposable(CommonUtils.onMainThreadRetried(update
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                        .compose(bindUntilEvent(FragmentEvent.DETACH))
                        .doAfterTerminate(this::onSignupFinished)
                        .subscribe(u -> {
                            AppPreferences.saveUser(u);

                            Image img = u.image;

                            // The image property is set to true only for a valid returned image;
                            // otherwise it is left unchanged.
                            if (img != null
                                    && !img.isInvalid()) {
                                if (App.analytics != null) {
                                    App.analytics.setUserProperty(getString(R.string.fb_up_image),
                                            getString(R.string.fb_true));
                                }
                            }
                        }, Throwable::printStackTrace));
            }
        } else {
            if (App.analytics != null) {
                App.analytics.setUserProperty(getString(R.string.fb_up_image), getString(R.string.fb_false));
            }

            onSignupFinished();
        }
    }

    /**
     * Last step of sign-up on every path: it boots the channel with the stored user, hides
     * progress, queues FCM registration when a context exists and posts a RefreshEvent.
     */
    public final void onSignupFinished() {
        AppHelper.bootChannel(AppPreferences.getUser());

        dismissProgress();

        if (getContext() != null) {
            FcmRegisterService.enqueue(getContext(), new Intent());
        }

        EventBus.instance.subject.onNext(new RefreshEvent());

        // Loading is paused only when the host activity implements ScrollCallbacks.
        if (getActivity() instanceof ScrollCallbacks) {
            ((ScrollCallbacks) getActivity()).pauseLoading();
        }
    }

    /**
     * Builds the dialog from getActivity() without a null check, unlike the guarded dialogs in
     * reset's error handler.
     */
    public final void showAlert(CharSequence message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNeutralButton(R.string.confirm, null)
                .show();
    }

    public void onPhotoSourceSelected(DialogInterface dialog, int which) {
        // Index 0 opens the album; every other index, not just 1, opens the camera.
        if (which == 0) {
            profileImagePicker.selectSource(ImagePicker.ImageSource.ALBUM);
        } else {
            profileImagePicker.selectSource(ImagePicker.ImageSource.CAMERA);
        }
    }

    /**
     * Clears the selected state of the current group label.
     */
    public void unselectGroup() {
        // Unlike dismissGroupPopup, leaves any popup open and only clears the label's selected
        // state.
        tv_current_group.setSelected(false);
    }
}
