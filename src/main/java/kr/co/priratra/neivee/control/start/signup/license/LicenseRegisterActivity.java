/*
 * Runs a six-step wizard that collects a driver's license: type, prefix kind, prefix value,
 * number, expiry date and issue date. The step index lives in the LicenseState held by
 * LicenseStateViewModel, read from its retryCount field. Every viewModel.setData call reaches
 * updateStep through the observer registered in onCreate, which redraws the shared views for that
 * step. onNextStep saves the current input into LicenseData and advances; goBack steps back. After
 * the last step, edit mode returns the license as a result. Otherwise it sends renewLicense, saves
 * the reply into the stored user and posts a ReadyEvent, which onCreate's subscription turns into
 * a success alert and onward navigation.
 */
package kr.co.priratra.neivee.control.start.signup.license;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Setter;


import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.license.register.LicenseRegisterCallback;
import app.license.register.LicenseState;
import app.license.register.LicenseStateViewModel;
import app.event.bus.ReadyEvent;
import app.event.bus.StatusFlagsEvent;
import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.SignUpCompletedActivity;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.models.LicenseData;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.recyclerview.HeightLimitedRecyclerView;

public class LicenseRegisterActivity extends AppbarActivity implements DatePickerDialog.OnDateSetListener, NumbersRegionAdapter.OnRegionSelectedListener {
    /**
     * DATE_APP_FORMAT is the form used by the user record and the API. DATE_FORMAT is the display
     * form that ed_input and the LicenseData dates hold. formatDate converts between the two.
     */
    public static final String DATE_APP_FORMAT = "yyyy-MM-dd", DATE_FORMAT = "yyyy\ub144 MM\uc6d4 dd\uc77c";
    /**
     * Maps each view id to its visibility. It is filled in onPause and reapplied in onResume.
     */
    public SparseIntArray visibilityStates = new SparseIntArray();
    /**
     * Shows the view when the value is true and hides it (GONE) when the value is false or null.
     * The index argument is ignored.
     */
    public Setter<View, Boolean> visibilitySetter = (view, value, index) -> view.setVisibility((value != null && value) ? View.VISIBLE : View.GONE);
    /**
     * ignoreTextChange is raised just before formatLicenseNumber writes text back, so the watcher
     * call caused by that write skips reformatting once. paused marks that onPause ran, so
     * onResume knows to restore visibilities.
     */
    public boolean ignoreTextChange = false, paused = false;
    public LicenseStateViewModel viewModel;
    /**
     * Set from the "isEditMode" extra. It changes how back leaves the screen and makes the last
     * step return a result instead of calling the API.
     */
    public boolean editMode = false;
    /**
     * Both dialogs are built lazily on first use in showPropertyOption and reused afterwards.
     */
    public AlertDialog numberDialog, typeDialog;
    public TextView headerText;
    public RadioGroup typeGroup;
    /**
     * Created together with numberDialog, so it stays null until the step 2 list is first opened.
     */
    public NumbersRegionAdapter regionAdapter;
    /**
     * Records which step 1 checkbox was last checked. onNextStep copies it into the license as the
     * prefix kind.
     */
    public boolean regionChecked;
    /**
     * Taken from the stored user. A value of 0 or less blocks submission in onNextStep.
     */
    public long userId;
    /**
     * Holds user.isCreditCardRegistered(). On success, true leads to SignUpCompletedActivity and
     * false to CreditCardRegisterActivity.
     */
    public boolean signUpFlow;

    // region Views and bindings

    public ImageSwitcher mImageSwicher;
    public TextSwitcher mTextSwicher;
    /**
     * ed_input is the shared value field for steps 0, 2, 4 and 5. ed_prifix shows the chosen
     * prefix beside the number on step 3.
     */
    public CompatEditText  ed_input, ed_prifix;
    public AppCompatEditText ed_number;
    public AppCompatCheckBox cb_region, cb_number;
    public View btn_input, v_number_input, v_number_prefix;
    public Button btn_next;
    public ProgressBar progress_bar;

    // endregion

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_register_license);
    }

    /**
     * Prepares the two switchers. Their factories must be set before updateStep calls
     * setImageResource or setText on them.
     */
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // Both fields are read-only, so their values arrive only from the type, list and date
        // dialogs.
        ed_input.setReadOnly(true);
        ed_prifix.setReadOnly(true);

        mImageSwicher.setInAnimation(this, android.R.anim.fade_in);
        mImageSwicher.setOutAnimation(this, android.R.anim.fade_out);
        // The factory supplies the pair of ImageViews that the switcher alternates between while
        // cross-fading.
        mImageSwicher.setFactory(() -> {
            ImageView myView = new ImageView(LicenseRegisterActivity.this);
            myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            myView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return myView;
        });

        mTextSwicher.setInAnimation(this, android.R.anim.fade_in);
        mTextSwicher.setOutAnimation(this, android.R.anim.fade_out);
        // Each generated caption gets the same style and default color. updateStep may recolor the
        // incoming view afterwards.
        mTextSwicher.setFactory(() -> {
            TextView myText = new TextView(LicenseRegisterActivity.this);
            TextViewCompat.setTextAppearance(myText, R.style.TextAppearance_SignUp_Caption);
            myText.setTypeface(ResourcesCompat.getFont(this, R.font.regular));
            myText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_text_dark, getTheme()));
            return myText;
        });
    }

    /**
     * Wires the step 1 checkboxes and the watchers that enable Next and format the license number.
     */
    @Override
    public void onSetupComplete() {

        // The two checkboxes act as a mutually exclusive pair: checking one unchecks the other.
        // When the user taps a box off (isPressed is true), Next is disabled. When the box is
        // unchecked in code by its partner, Next stays enabled, because the partner just enabled
        // it.
        cb_region.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                regionChecked = true;
                cb_number.setChecked(false);
                btn_next.setEnabled(true);
            } else if(buttonView.isPressed()) {
                btn_next.setEnabled(false);
            }
        });

        cb_number.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                regionChecked = false;
                cb_region.setChecked(false);
                btn_next.setEnabled(true);
            } else if(buttonView.isPressed()) {
                btn_next.setEnabled(false);
            }
        });

        ed_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // btn_input is visible on steps 0, 2, 4 and 5. There, Next follows whether the
                // field is non-empty, for example after a dialog fills it.
                if(btn_input.getVisibility() == View.VISIBLE)
                    btn_next.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text enables Next. The 12-character minimum is checked only later,
                // in onNextStep.
                boolean isEnable = !TextUtils.isEmpty(s.toString().trim());
                btn_next.setEnabled(isEnable);

                // Formatting depends on the trimmed length, dashes included. Under 3 characters,
                // stray dashes are stripped. From 3 to 9, the text becomes XX-rest. From 10 up, it
                // becomes XX-XXXXXX-rest. Example: typing "123" gives "12-3"; later "12-3456789"
                // (length 10) gives "12-345678-9".
                if(!ignoreTextChange) {
                    String originText = s.toString().trim();
                    int length = originText.length();
                    if(length < 3) {
                        if(originText.contains("-")) {
                            formatLicenseNumber(ed_number, originText, 0);
                        }
                    } else if(length < 10) {
                        formatLicenseNumber(ed_number, originText, 1);
                    }
                    else {
                        formatLicenseNumber(ed_number, originText, 2);
                    }
                }
                else
                    ignoreTextChange = false;
            }

            // Removes every dash and reinserts them by method: 1 adds a dash after two characters,
            // 2 adds dashes after two and eight characters, and 0 only strips dashes. It then
            // writes the text back and restores the caret.
            private void formatLicenseNumber(AppCompatEditText editText, String text, int method) {
                int position = editText.getSelectionStart();
                boolean isEndOfText = position == text.length();
                String formattedText = text.replaceAll("-", "");

                switch (method) {
                    case 1: //Formatting XX-XXXXXX
                        String secondPart = formattedText.substring(2);
                        formattedText = formattedText.substring(0, 2);

                        if(!TextUtils.isEmpty(secondPart))
                            formattedText += ("-" + secondPart);
                        break;
                    case 2: //Formatting XX-XXXXXX-XX
                        secondPart = formattedText.substring(2, 8);
                        String lastPart = formattedText.substring(8);

                        formattedText = formattedText.substring(0, 2);
                        formattedText += ("-" + secondPart);

                        if (!TextUtils.isEmpty(lastPart))
                            formattedText += ("-" + lastPart);
                        break;
                }

                // Must be set before setText, because setText calls onTextChanged again
                // synchronously.
                ignoreTextChange = true;

                editText.setText(formattedText);

                int newPosition = formattedText.length();

                // A caret that was at the end, or that now lies past the end, moves to the new
                // end. Otherwise it keeps its index. Example: caret 3 in "123" becomes caret 4 in
                // "12-3".
                if(position >= newPosition || isEndOfText)
                    editText.setSelection(newPosition);
                else
                    editText.setSelection(position);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Acts only on step 4 (expiry) or step 5 (issue). The picked date is formatted with
     * DATE_FORMAT, stored on the matching license field and shown in ed_input. The picker's
     * 0-based month matches Calendar.MONTH.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        int step = viewModel.getState().retryCount;

        if(step == 4 || step == 5) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Date date = new Date(calendar.getTimeInMillis());

            String dateValue = format.format(date);
            if(step == 4)
                viewModel.getState().license.setExpired(dateValue);
            else
                viewModel.getState().license.setIssued(dateValue);

            // Setting the text fires the ed_input watcher, which enables Next.
            ed_input.setText(dateValue);
        }
    }

    /**
     * Called by the adapter when a row is tapped. It records the choice and redraws the list to
     * show it. ed_input changes only when the dialog is confirmed.
     */
    @Override
    public void onRegionSelected(String number) {
        if(regionAdapter != null) {
            regionAdapter.selectedRegion = number;
            regionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In edit mode, back closes the screen at once. Otherwise goBack moves to the previous step.
     */
    @Override
    public void onBackPressed() {
        if(editMode)
            supportFinishAfterTransition();
        else goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            if(editMode)
                supportFinishAfterTransition();
            else goBack();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On step 0, it leaves the screen: it finishes when opened from profile settings or in edit
     * mode, and navigates to the parent otherwise. On later steps, it decrements the step and
     * publishes the state, so updateStep redraws. Values already entered stay in the license.
     */
    public final void goBack() {
        int retryCount = viewModel.getState().retryCount;

        if(retryCount == 0) {
            boolean fromProfileSettings = getIntent().getBooleanExtra("from_profile_settings", false);
            boolean isEditMode = getIntent().getBooleanExtra("isEditMode", false);

            if (fromProfileSettings || isEditMode)
                supportFinishAfterTransition();
            else
                navigateUpToParent();
        }
        else {
            LicenseState state = viewModel.getState();
            state.retryCount--;
            viewModel.setData(state);
        }
    }

    /**
     * The order matters. The observer is registered before any setData so every later change
     * redraws. Then come the ReadyEvent subscription, the prefill from the stored user and the
     * edit-mode override.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(LicenseStateViewModel.class);
        viewModel.observe(this, this::updateStep);

        // onNextStep posts ReadyEvent(true) after a successful renewal. The callback passed to the
        // success alert then decides where to go. The subscription ends when the activity is
        // destroyed.
        addDisposable(EventBus.instance.ofType(ReadyEvent.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if(event != null && event.ready) {
                        showAlertDialogWithButtons(getString(R.string.alert_success_license_udpate),
                                R.string.confirm, 0, true, null, null, dialog -> {
                            boolean fromProfileSettings = getIntent().getBooleanExtra("from_profile_settings", false);

                            // Opened from profile settings, the screen just closes. Otherwise the
                            // next screen opens and this one finishes.
                            if(fromProfileSettings)
                                supportFinishAfterTransition();
                            else {
                                if(!signUpFlow)
                                    AppHelper.startWithTransition(this, new Intent(getApplicationContext(), CreditCardRegisterActivity.class), null);
                                else {
                                    Intent intent = new Intent(getApplicationContext(), SignUpCompletedActivity.class);
                                    // CLEAR_TOP closes activities above SignUpCompletedActivity if
                                    // it is already in the task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppHelper.startWithTransition(this, intent, null);
                                }

                                supportFinishAfterTransition();
                            }
                        });
                    }
                }));

        User user = AppPreferences.getUser();

        // With no stored user, or a logged-out one, the screen closes and setup stops here.
        if(user == null || user.isLoggedOut()) {
            supportFinishAfterTransition();
            return;
        }

        userId = user.id;
        signUpFlow = user.isCreditCardRegistered();

        if(userId > 0 && !user.isLoggedOut()) {
            LicenseState state = viewModel.getState();
            LicenseData license = state.license;
            String type = user.license_type;

            if(!TextUtils.isEmpty(type)) {
                // A stored type is kept only if it appears in R.array.license_types.
                List<String> typesList = Arrays.asList(getResources().getStringArray(R.array.license_types));
                if(typesList.indexOf(type) != -1)
                    license.setType(type);
            }

            String number = user.license_number;

            if(!TextUtils.isEmpty(number)) {
                // A stored number is used only when it has exactly four dash-separated parts. The
                // first part becomes the prefix when found in the numeric list (kind: number) or
                // else in the district list (kind: region). Everything after the first dash
                // becomes the number, whether or not the prefix matched. Example:
                // "11-22-333333-44" gives prefix "11" and number "22-333333-44".
                String[] parts = number.split("-");

                if(parts.length == 4) {
                    List<String> regionNumList = Arrays.asList(getResources().getStringArray(R.array.license_regions_num));
                    List<String> districtList = Arrays.asList(getResources().getStringArray(R.array.license_regions_district));

                    if(regionNumList.indexOf(parts[0]) != -1) {
                        license.setPrefixNumber(parts[0]);
                        license.setPrefixRegion(false);
                    }
                    else if(districtList.indexOf(parts[0]) != -1) {
                        license.setPrefixNumber(parts[0]);
                        license.setPrefixRegion(true);
                    }

                    license.setNumber(number.substring(number.indexOf("-") + 1));
                }
            }

            String expired = user.license_expires_at;

            // The expiry is used only when it has at least three dash parts and a 'T' at index 10,
            // as in a yyyy-MM-ddT… date-time. Its first ten characters are converted to
            // DATE_FORMAT.
            if(!TextUtils.isEmpty(expired)) {
                String[] dateParts = expired.split("-");

                if(dateParts.length >= 3) {
                    if(expired.indexOf("T") == 10) {
                        expired = expired.substring(0, 10);

                        String dateValue = formatDate(expired, false);
                        license.setExpired(dateValue);
                    }
                }
            }

            String issued = user.license_published_at;

            // The issue date follows the same date-time rule as the expiry date above.
            if(!TextUtils.isEmpty(issued)) {
                String[] dateParts = issued.split("-");

                if(dateParts.length >= 3) {
                    if(issued.indexOf("T") == 10) {
                        issued = issued.substring(0, 10);

                        String dateValue = formatDate(issued, false);
                        license.setIssued(dateValue);
                    }
                }
            }

            viewModel.setData(state);
        }
        else {
            supportFinishAfterTransition();
        }

        // In edit mode, the license passed as JSON replaces the prefilled one. The
        // "starting_position" extra, 0 by default, picks the opening step.
        boolean isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        if(isEditMode) {
            editMode = true;
            LicenseData license = Model.fromJson2(getIntent().getStringExtra(LicenseData.class.getName()), LicenseData.class);

            int startingPosition = getIntent().getIntExtra("starting_position", 0);

            LicenseState state = viewModel.getState();
            state.license = license;
            state.retryCount = startingPosition;
            viewModel.setData(state);
        }
        else {
            editMode = false;
        }

        sendBroadcast(new Intent(getString(R.string.intent_action_signup_instantiated)));
    }

    /**
     * Redraws the screen for the given step. Step 1 shows only the prefix-kind checkboxes. Every
     * other step shows the image and caption, plus btn_input on steps 0, 2, 4 and 5, or the number
     * input on step 3. Each value field is filled from the license.
     */
    public final void updateStep(LicenseState state) {
        int step = state.retryCount;
        LicenseData license = state.license;
        if(mToolbar != null)
            mToolbar.setNavigationIcon(
                    (step == 0) ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);

        if(step == 1) {
            visibilitySetter.set(mImageSwicher, false, 0);
            visibilitySetter.set(mTextSwicher, false, 0);
            visibilitySetter.set(btn_input, false, 0);
            visibilitySetter.set(v_number_input, false, 0);
            visibilitySetter.set(v_number_prefix, true, 0);
        }
        else {
            visibilitySetter.set(mImageSwicher, true, 0);
            visibilitySetter.set(mTextSwicher, true, 0);
            visibilitySetter.set(btn_input, (step != 3), 0);
            visibilitySetter.set(v_number_prefix, false, 0);
            visibilitySetter.set(v_number_input, step == 3, 0);

            // getNextView is the view that the following setText will display, so the color
            // applies to the incoming caption. Step 3 uses the sec_01 color.
            TextView nextview = (TextView) mTextSwicher.getNextView();
            nextview.setTextColor(ResourcesCompat.getColor(getResources(), (step == 3) ? R.color.sec_01 : R.color.gray_text_dark, getTheme()));
        }

        // Progress is (step + 1) × 16, giving 16, 32, 48, 64 and 80. Step 5 is raised to 100
        // instead of 96.
        int progress = (step + 1) * 16;
        if(step == 5) progress = 100;

        switch (step) {
            case 0:
                mImageSwicher.setImageResource(R.drawable.img_license_01_01);
                mTextSwicher.setText(getString(R.string.lb_license_type));
                ed_input.setHint(R.string.hint_license_type);
                ed_input.setText(license.getType());
                break;
            case 1:
                // Restores a previous kind choice. setChecked fires the checkbox listeners, which
                // set regionChecked and uncheck the partner box.
                if(!TextUtils.isEmpty(license.getPrefixNumber())) {
                    boolean isRegion = license.isPrefixRegion();
                    cb_region.setChecked(isRegion);
                    cb_number.setChecked(!isRegion);
                    btn_next.setEnabled(true);
                }
                break;
            case 2:
                boolean isRegion = license.isPrefixRegion();
                String number = license.getPrefixNumber();

                // a stored prefix that doesn't belong to the selected kind is not shown
                boolean error = false;
                if (!TextUtils.isEmpty(number)) {
                    List<String> numbers = Arrays.asList(getResources().getStringArray(R.array.license_regions_num));
                    // The prefix counts as mismatched when the region kind is chosen but the
                    // prefix is in the numeric list, or when the number kind is chosen and it is
                    // not in that list.
                    if ((isRegion && numbers.contains(number)) || (!isRegion && !numbers.contains(number)))
                        error = true;
                }

                mImageSwicher.setImageResource(isRegion ? R.drawable.img_license_02_01 : R.drawable.img_license_02_02);
                mTextSwicher.setText(getString(isRegion ? R.string.lb_region : R.string.lb_number));
                ed_input.setHint(isRegion ? R.string.hint_license_prefix_region : R.string.hint_license_prefix_num);
                ed_input.setText(error ? null : license.getPrefixNumber());
                break;
            case 3:
                mImageSwicher.setImageResource(R.drawable.img_license_03_01);
                mTextSwicher.setText(getString(R.string.lb_license_number));
                ((AppCompatEditText) v_number_input.findViewById(R.id.ed_prifix)).setHint(license.getPrefixNumber());
                // This fires the number watcher, which formats the text and sets Next's state.
                ed_number.setText(license.getNumber());
                break;
            case 4:
                mImageSwicher.setImageResource(R.drawable.img_license_04_01);
                mTextSwicher.setText(getString(R.string.expire_date));
                ed_input.setHint(R.string.hint_license_date_expired);
                ed_input.setText(license.getExpired());
                break;
            case 5:
                mImageSwicher.setImageResource(R.drawable.img_license_05_01);
                mTextSwicher.setText(getString(R.string.issued_date));
                ed_input.setHint(R.string.hint_license_date_issued);
                ed_input.setText(license.getIssued());
                break;
        }

        // The progress change is animated on API 24 and up.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            progress_bar.setProgress(progress, true);
        else progress_bar.setProgress(progress);
    }

    /**
     * Saves the visibility of the five step-dependent views, keyed by view id, so onResume can
     * restore them. This relies on the five ids being distinct.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        int id;
        View[] views = new View[] { mImageSwicher, mTextSwicher, btn_input, v_number_input, v_number_prefix };

        for (View view : views) {
            id = view.getId();
            visibilityStates.put(id, view.getVisibility());
        }
    }

    /**
     * Runs only after a real pause. It hides the caption switcher's spare view and reapplies each
     * saved visibility by looking the view up by id.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(paused) {
            paused = false;

            mTextSwicher.getNextView().setVisibility(View.GONE);

            for(int n = 0; n < visibilityStates.size(); n++) {
                int id = visibilityStates.keyAt(n);
                findViewById(id).setVisibility(visibilityStates.get(id));
            }
        }
    }

    /**
     * With localeToApi true, it parses DATE_FORMAT and outputs DATE_APP_FORMAT in Locale.US. With
     * false, it does the reverse in the default locale. Unparseable input prints a stack trace and
     * yields the current date in the output form.
     */
    public final String formatDate(String rawDate, boolean localeToApi) {
        SimpleDateFormat localeFormat = new SimpleDateFormat(localeToApi ? DATE_FORMAT : DATE_APP_FORMAT, Locale.getDefault());
        SimpleDateFormat apiFormat = new SimpleDateFormat(localeToApi ? DATE_APP_FORMAT : DATE_FORMAT, localeToApi ? Locale.US : Locale.getDefault());
        Date date = null;

        try {
            date = localeFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return apiFormat.format((date != null) ? date : new Date());
    }

    /**
     * Returns an empty string when the field holds no Editable.
     */
    public final String getTrimmedText(EditText editText) {
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    /**
     * Opens the picker for the current step: type choices on step 0, a prefix list on step 2, and
     * a date picker on steps 4 and 5. Steps 1 and 3 open nothing.
     */
    public void showPropertyOption() {
        int step = viewModel.getState().retryCount;

        switch (step) {
            case 0:
                // On confirm, the checked radio label goes into ed_input, whose watcher enables
                // Next. With nothing checked, the field is left unchanged.
                if(typeDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = View.inflate(this, R.layout.layout_license_type_dialog, null);
                    typeGroup = dialogView.findViewById(R.id.rg_types);

                    builder.setView(dialogView)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                int checkedId = typeGroup.getCheckedRadioButtonId();
                                if(checkedId != -1) {
                                    AppCompatRadioButton radioButton = typeGroup.findViewById(checkedId);
                                    ed_input.setText(radioButton.getText());
                                }
                    });
                    typeDialog = builder.create();
                }

                // Preselects the radio button whose tag equals the stored type, if one exists.
                String type = viewModel.getState().license.getType();
                if(!TextUtils.isEmpty(type) && typeGroup != null) {
                    View view = typeGroup.findViewWithTag(type);
                    if(view != null)
                        typeGroup.check(view.getId());
                }

                typeDialog.show();
                break;
            case 2:
                // Built once. The dialog keeps regionAdapter and headerText for later opens.
                if(numberDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    View dialogView = View.inflate(this, R.layout.layout_simple_list_dialog, null);
                    headerText = dialogView.findViewById(R.id.tv_header);
                    HeightLimitedRecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));

                    regionAdapter = new NumbersRegionAdapter();
                    regionAdapter.listener = this;
                    recyclerView.setAdapter(regionAdapter);

                    builder.setView(dialogView)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                if(regionAdapter != null && regionAdapter.selectedRegion != null)
                                    ed_input.setText(regionAdapter.selectedRegion);
                            });

                    numberDialog = builder.create();
                }

                // The list is refilled on every open, so it always matches the current kind:
                // district names for region, numbers otherwise. The field's current text is
                // preselected.
                String text = getTrimmedText(ed_input);
                boolean isRegion = viewModel.getState().license.isPrefixRegion();

                if(headerText != null)
                    headerText.setText(isRegion ? R.string.lb_region : R.string.lb_number);

                if(regionAdapter != null) {
                    List<String> numbers = Arrays.asList(getResources().getStringArray(isRegion ? R.array.license_regions_district : R.array.license_regions_num));

                    regionAdapter.items.clear();
                    if(numbers != null)
                        regionAdapter.items.addAll(numbers);

                    regionAdapter.notifyDataSetChanged();

                    if(!TextUtils.isEmpty(text))
                        regionAdapter.setSelectedRegion(text);
                }

                numberDialog.show();
                break;
            case 4:
                showDatePicker(step);
                break;
            case 5:
                showDatePicker(step);
                break;
        }
    }

    /**
     * Saves the current step's input into the license, then disables Next, increments the step and
     * publishes the state, which redraws. After step 5, it also returns the result in edit mode or
     * submits the renewal.
     */
    public void onNextStep() {
        LicenseState state = viewModel.getState();
        LicenseData license = state.license;
        int step = viewModel.getState().retryCount;

        switch (step) {
            case 0:
                license.setType(getTrimmedText(ed_input));
                break;
            case 1:
                license.setPrefixRegion(regionChecked);
                break;
            case 2:
                license.setPrefixNumber(getTrimmedText(ed_input));
                break;
            case 3:
                String number = getTrimmedText(ed_number);

                if(!TextUtils.isEmpty(number)) {
                    // The same error covers an empty number and one shorter than 12 characters,
                    // dashes included. Either way, the method returns before advancing.
                    // "12-345678-90" is exactly 12 characters.
                    if(number.length() < 12) {
                        ed_number.setError(getString(R.string.error_empty_license_id));
                        ed_number.requestFocus();
                        return;
                    }

                    license.setNumber(number);
                } else {
                    ed_number.setError(getString(R.string.error_empty_license_id));
                    ed_number.requestFocus();
                    return;
                }
                break;
            case 4:
                license.setExpired(getTrimmedText(ed_input));
                break;
            case 5:
                license.setIssued(getTrimmedText(ed_input));
                break;
        }

        // Next stays disabled until the new step's checkboxes, watcher or restored values enable
        // it again.
        btn_next.setEnabled(false);
        state.retryCount++;
        viewModel.setData(state);

        if(step == 5) {
            // Edit mode sends no request. It returns the license as JSON under LicenseData's class
            // name.
            if(editMode) {
                Intent intent = new Intent();
                intent.putExtra(LicenseData.class.getName(), Model.toJson2(license, LicenseData.class));

                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
            }
            else {
                if(userId <= 0) {
                    showToast(getString(R.string.toast_error_no_profile_s));
                    supportFinishAfterTransition();
                }
                else {
                    showProgressDialog(getString(R.string.msg_wait), false);
                    LicenseData resultLicense = viewModel.getState().license;

                    // The full license number for the request is built from the prefix and number
                    // through TextHelper.joinWithDashes.
                    StringBuilder builder = new StringBuilder();
                    TextHelper.joinWithDashes(builder, new String[]{resultLicense.getPrefixNumber(), resultLicense.getNumber()});

                    // The stored dates are in DATE_FORMAT, so both are converted to
                    // DATE_APP_FORMAT before sending.
                    Observable<User> request = ApiClient.getInstance().renewLicense(
                            userId,
                            resultLicense.getType(),
                            builder.toString(),
                            formatDate(resultLicense.getIssued(), true),
                            formatDate(resultLicense.getExpired(), true));

                    // A null observable from ApiClient ends the flow with an
                    // IllegalArgumentException.
                    if(request == null)
                        throw new IllegalArgumentException();

                    // The request is subscribed on the io scheduler and passed through
                    // CommonUtils.onMainThreadRetried with 1L. It is bound to the activity's
                    // destroy event, and the progress dialog is dismissed on success or error.
                    // Errors go to LicenseRegisterCallback.
                    addDisposable(CommonUtils.onMainThreadRetried(request
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .doOnTerminate(this::dismissProgressDialog)
                            .subscribe(
                                    item -> {
                                        // A non-null reply is copied field by field into the
                                        // stored user and saved. The ReadyEvent posted next
                                        // triggers the success alert from onCreate. A null reply
                                        // shows the failure alert instead.
                                        if(item != null) {
                                            User currentUser = AppPreferences.getUser();

                                            if (currentUser != null) {
                                                currentUser.license_number = item.license_number;
                                                currentUser.license_status = item.license_status;
                                                currentUser.license_expires_at = item.license_expires_at;
                                                currentUser.license_published_at = item.license_published_at;
                                                currentUser.license_type = item.license_type;
                                                currentUser.license_verified = item.license_verified;

                                                AppPreferences.saveUser(currentUser);
                                            }
                                            EventBus.instance.subject.onNext(new ReadyEvent(true));
                                            StatusFlagsEvent statusFlagsEvent = new StatusFlagsEvent();
                                            statusFlagsEvent.visible = true;
                                            EventBus.instance.subject.onNext(statusFlagsEvent);
                                            EventBus.instance.subject.onNext(new ClickEvent());
                                        }
                                        else {
                                            showAlertDialog(getString(R.string.alert_failed_update_license));
                                        }
                                    },
                                    new LicenseRegisterCallback(this, this)));
                }
            }
        }
    }

    /**
     * Opens the picker on today's date unless the stored date for the step parses with
     * DATE_FORMAT. Calendar.DATE and DAY_OF_MONTH are the same field.
     */
    public final void showDatePicker(int step) {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        if(step == 4 || step == 5) {
            String dateValue = (step == 4) ? viewModel.getState().license.getExpired() : viewModel.getState().license.getIssued();

            if(!TextUtils.isEmpty(dateValue)) {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date date = null;

                try {
                    date = format.parse(dateValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if(date != null)
                    calendar.setTime(date);
            }
        }

        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        datePickerDialog.show();
    }
}
