/*
 * Runs the profile edit screen. An ActivityPoller streams the stored user from AppPreferences, and
 * each user it emits fills the form, stores the loaded email, phone, trimmed name and birth date
 * in originalValues, and fills the group spinner with de-duplicated SpotData. Name, phone and
 * group detail are read-only: a new phone arrives from the identity check started with
 * REQUEST_NEW_PHONE, and a new picture arrives through the ImagePicker callbacks into photoUri.
 * onEdit compares the current email, phone and photoUri with the loaded values, then either closes
 * the screen or, after confirmation and validation, uploads just the changed parts. An options
 * item asks the server whether the account can be deleted.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.Action;


import com.bumptech.glide.request.RequestOptions;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.profile.ProfileEditCallback;
import app.profile.SecessionErrorCallback;
import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.widget.ReadOnlyTarget;
import app.ui2.DateUtils;
import app.ui2.AppFileUtils;
import app.ui2.TextHelper;
import app.async.AppHelper;
import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.bitmap.ImagePicker;
import app.bitmap.CircleCrop;
import app.util.common.CommonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.profile.secession.SecessionProgressActivity;
import kr.co.priratra.neivee.control.start.signup.IdentityVerificationActivity;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotData;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class ProfileEditActivity
        extends AppbarActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, ImagePicker.Callback, ViewStateObservableSpinner.SpinnerStateCallback, AdapterView.OnItemSelectedListener {
    
    /**
     * Request code for the identity check started by moveToChangePhone; onActivityResult reads a
     * returned Identity only for this code together with RESULT_OK.
     */
    public static final int REQUEST_NEW_PHONE = 9;
    /**
     * Item id of the account deletion action added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    public static final int MENU_ITEM_SECESSION = Menu.FIRST;
    /**
     * These view fields are assigned by ProfileEditActivity_ViewBinding and set back to null by
     * its unbind, so they hold views only between those two calls.
     */
    public TextInputLayout tl_email;
    public TextInputLayout tl_phone;
    public ImageView iv_profile;
    public CompatTextInputEditText et_name;
    public CompatTextInputEditText et_phone;
    public TextInputEditText et_email;
    public ViewStateObservableSpinner sp_group;
    public CompatEditText et_group_detail;
    /**
     * Makes ReadOnlyTarget views read-only; any other view is left as it is, and the index argument
     * is ignored.
     */
    public Action<View> enableAction = (view, index) -> {
        if (view instanceof ReadOnlyTarget) {
            ((ReadOnlyTarget) view).setReadOnly(true);
        }
    };
    /**
     * Source of the user that fills the form; started in onCreate, and stopped after a successful
     * update or in onDestroy.
     */
    public ActivityPoller<User> userLoader;
    /**
     * Id of the user last passed to fillFields; it is the target of both the profile update and
     * the deletion check.
     */
    public long userId;
    /**
     * Loaded values keyed by string resources: the trimmed name (empty when null), phone, email,
     * and birth date as a date string. onEdit and onActivityResult compare against these, not
     * against the server.
     */
    public Map<String, String> originalValues = new HashMap<>(4);
    /**
     * Created in initToolbar; its results come back through onImageReady, onStep and onError.
     */
    public ImagePicker imagePicker;
    /**
     * Uri of a newly picked picture. Null means there is no new picture, which onEdit treats as
     * unchanged.
     */
    public Uri photoUri;
    /**
     * Loaded email marketing consent, false when the user has no settings; it picks the terms flag
     * that moveToChangePhone sends.
     */
    public boolean emailMarketing;
    
    /**
     * Hands a loaded user to fillFields; the poller's onResult calls it.
     */
    public static void populateUser(ProfileEditActivity activity, User user) {
        activity.fillFields(user);
    }
    
    /**
     * Shows the edit failure toast.
     */
    public static void reportError(ProfileEditActivity activity) {
        activity.showToast(activity.getString(R.string.toast_error_edit_profile));
    }
    
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_edit_profile);
    }
    
    @Override
    public void initToolbar(@Nullable Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        
        // onActivityResult, onRequestPermissionsResult and onResumeFragments use the picker
        // without a null check, so it must exist before any of them runs.
        imagePicker = new ImagePicker(this, ImagePicker.ImageType.PROFILE, true, false);
        
        // Name, group detail and phone become read-only for the user; code still sets their text
        // in fillFields, onItemSelected and onActivityResult.
        enableAction.apply(et_name, 0);
        enableAction.apply(et_group_detail, 0);
        enableAction.apply(et_phone, 0);
        
        // The shared action button is relabelled here; the view binding routes its click to
        // onEdit.
        Button confirmButton = findViewById(R.id.action_button);
        confirmButton.setText(R.string.complete);
        
        // The activity serves as both spinner callbacks: open and close toggle the selected state,
        // and an item selection copies that spot's detail.
        sp_group.setOnSpinnerStateCallback(this);
        sp_group.setOnItemSelectedListener(this);
    }
    
    /**
     * Runs for every user the poller emits, so it can run more than once; each call overwrites
     * originalValues and replaces the spinner adapter.
     */
    public final void fillFields(User user) {
        userId = user.id;
        
        ((TextView) findViewById(R.id.name)).setText(user.account_id);
        et_name.setText(user.name);
        et_phone.setText(user.phone);
        et_email.setText(user.email);
        
        // The name is stored trimmed so it can match the trimmed verified name in
        // onActivityResult. Phone and email are stored as they are and may be null.
        originalValues.put(getString(R.string.hskey_name), user.name == null ? "" : user.name.trim());
        originalValues.put(getString(R.string.hskey_phone), user.phone);
        originalValues.put(getString(R.string.hskey_email), user.email);
        originalValues.put(getString(R.string.hskey_birth), DateUtils.toDateString(user.birthday));
        emailMarketing = user.settings != null && user.settings.email_marketing;
        
        if (user.image != null) {
            // skipMemoryCache makes Glide load the picture again instead of reusing an in-memory
            // copy for the same URL.
            AppHelper.getGlideRequests(this)
                    .load(user.image.url)
                    .apply(new RequestOptions().skipMemoryCache(true).transform(new CircleCrop(this)))
                    .into(iv_profile);
        }
        
        List<Spot> spots = new ArrayList<>();
        // A null spot list leaves the spinner with an empty adapter and no selection.
        if (user.spots != null)
            spots.addAll(user.spots);
        
        AppCompatSpinner spinner = sp_group;
        List<SpotData> spotDatas = new ArrayList<>();
        int size = spots.size();
        for (int i = 0; i < size; i++) {
            Spot spot = spots.get(i);
            // Duplicates are dropped through SpotData.equals while first-seen order is kept: spots
            // A, B, A give the adapter A, B.
            SpotData spotData = new SpotData(spot);
            if (!spotDatas.contains(spotData))
                spotDatas.add(spotData);
        }
        
        SpotAdapter adapter = new SpotAdapter(this, R.layout.navigation_light_spinner_item, spotDatas);
        if (spinner != null) {
            spinner.setAdapter(adapter);
            if (spotDatas.size() > 0) {
                // The selection is posted so it runs after the adapter is attached, which lets
                // onItemSelected copy the first spot's detail into et_group_detail.
                spinner.post(() -> spinner.setSelection(0));
            }
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLoader = new ActivityPoller<User>(this) {
            @Override
            public void onResult(User object) {
                // A null or logged-out user closes the screen instead of filling the form.
                if (object == null || object.isLoggedOut()) {
                    supportFinishAfterTransition();
                } else {
                    populateUser(ProfileEditActivity.this, object);
                }
            }
            
            @Override
            public Observable<User> source() {
                return AppPreferences.observeUser();
            }
            
            @Override
            public void onRetry() {
                // On retry a blank User is saved to preferences, and fallback also yields a blank
                // User.
                AppPreferences.saveUser(new User());
            }
            
            @Override
            public User fallback() {
                return new User();
            }
        };
        
        // Starting the loader here means fillFields can run as soon as the first user is emitted.
        userLoader.start();
    }
    
    public void showPickerSelector() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_profile_picker)
                .setItems(R.array.pickers, ((dialog, which) -> {
                    // Item 0 of R.array.pickers opens the album; any other index opens the camera.
                    if (which == 0)
                        imagePicker.selectSource(ImagePicker.ImageSource.ALBUM);
                    else
                        imagePicker.selectSource(ImagePicker.ImageSource.CAMERA);
                }))
                .create()
                .show();
    }
    
    public void moveToChangePwd() {
        Intent toPw = new Intent(getApplicationContext(), EditPasswordActivity.class);
        AppHelper.startWithTransition(this, toPw, null);
    }
    
    public void moveToChangePhone() {
        Intent toPhone = new Intent(getApplicationContext(), IdentityVerificationActivity.class);
        // The terms flag follows the loaded consent: TERMS_ALL when emailMarketing is true,
        // otherwise TERMS_MIN.
        short flag = emailMarketing ? Identity.TERMS_ALL : Identity.TERMS_MIN;
        toPhone.putExtra("terms", flag);
        // creating_account is false because an existing account is being changed; the result
        // returns to onActivityResult under REQUEST_NEW_PHONE.
        toPhone.putExtra("creating_account", false);
        AppHelper.startWithTransition(this, toPhone, REQUEST_NEW_PHONE, null);
    }
    
    public void onEdit() {
        String email = TextHelper.getTrimmedText(et_email);
        String phone = TextHelper.getTrimmedText(et_phone);
        
        // Only email, phone and a picked picture count as changes. For example, an email and phone
        // equal to the loaded values with photoUri null gives 0, and the screen simply closes. A
        // null loaded phone never equals the trimmed text, so that case always counts as a change.
        int profileChanged = (email.equals(originalValues.get(getString(R.string.hskey_email)))
                && phone.equals(originalValues.get(getString(R.string.hskey_phone)))
                && photoUri == null
        ) ? 0 : 1;
        
        if (profileChanged != 0) {
            showAlertDialogWithButtons(getString(R.string.alert_ask_confirm_edit_profile),
                    R.string.confirm, R.string.cancel,
                    true,
                    (dialog, which) -> {
                        // Validation runs only after the user confirms. The phone is checked only
                        // when the email is valid, so at most one field shows an error and gets
                        // focus.
                        int ready = 1;
                        if (!TextHelper.isValidEmail(email)) {
                            tl_email.setError(getString(R.string.error_invalid_email));
                            tl_email.requestFocus();
                            ready = 0;
                        } else {
                            if (!TextHelper.isValidPhoneNumber(phone)) {
                                tl_phone.setError(getString(R.string.error_invalid_phone_number));
                                tl_phone.requestFocus();
                                ready = 0;
                            }
                        }
                        if (ready != 0) {
                            // The wait dialog cannot be cancelled; the success branch below
                            // dismisses it, and the error path is handed to ProfileEditCallback.
                            showProgressDialog(getString(R.string.msg_profile_updating), false);
                            // only changed values are sent
                            RequestBody emailBody = null;
                            RequestBody phoneBody = null;
                            if (!email.equals(originalValues.get(getString(R.string.hskey_email))))
                                emailBody = RequestBody.create(MediaType.parse("text/plain"), email);
                            if (!phone.equals(originalValues.get(getString(R.string.hskey_phone))))
                                phoneBody = RequestBody.create(MediaType.parse("text/plain"), phone);
                            
                            RequestBody nameBody = null;
                            
                            File imgFile = null;
                            // The picked Uri is turned into a File. If that gives null, no image
                            // part is sent even though photoUri counted as a change.
                            if (photoUri != null) {
                                imgFile = AppFileUtils.getFileFromUri(this, photoUri);
                            }
                            RequestBody imgReqBody = null;
                            if (imgFile != null)
                                imgReqBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
                            
                            Observable<User> updateObservable = ApiClient.getInstance().updateUser(userId, emailBody, phoneBody, nameBody, null, imgReqBody);
                            if (updateObservable == null) {
                                throw new IllegalArgumentException();
                            }
                            
                            // The subscription is disposed when the activity is destroyed. Errors
                            // go to ProfileEditCallback.
                            addDisposable(CommonUtils.onMainThreadRetried(updateObservable
                                    .subscribeOn(Schedulers.io()), 1L)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(
                                            updatedUser -> {
                                                // Records as an analytics user property whether the
                                                // returned user has a valid image, when analytics is
                                                // available.
                                                if (App.analytics != null)
                                                    App.analytics.setUserProperty(getString(R.string.fb_up_image), getString((updatedUser.image != null && !updatedUser.image.isInvalid()) ? R.string.fb_true : R.string.fb_false));
                                                // Stopping the loader ends refills of the form from
                                                // the user stream before the screen closes.
                                                if (userLoader != null)
                                                    userLoader.stop();
                                                // Posts ClickEvent (the drawer reloads the user) after the loader is
                                                // released and before the picker is reset.
                                                EventBus.instance.subject.onNext(new ClickEvent());
                                                // Picker state is cleared once its picture has been
                                                // uploaded.
                                                imagePicker.reset();
                                                // Saved: the wait dialog goes and the screen closes.
                                                dismissProgressDialog();
                                                supportFinishAfterTransition();
                                            },
                                            new ProfileEditCallback(this, this)
                                    )
                            );
                        }
                    }, null, null);
        } else {
            // Nothing changed, so the screen closes with no dialog and no request.
            supportFinishAfterTransition();
        }
    }
    
    @Override
    public void onStep(int step) {
        // Picker progress steps 1 to 4 all show the same non-cancellable wait dialog; other step
        // values do nothing.
        switch (step) {
            case 1:
            case 2:
            case 3:
            case 4:
                showProgressDialog(getString(R.string.msg_wait), false);
                break;
        }
    }
    
    @Override
    public void onImageReady(Uri imgUri) {
        // Keeping the Uri is what makes onEdit treat the picture as changed; the preview uses the
        // same circle crop as the loaded image.
        photoUri = imgUri;
        AppHelper.getGlideRequests(this)
                .load(imgUri)
                .apply(new RequestOptions().skipMemoryCache(true).transform(new CircleCrop(this)))
                .into(iv_profile);
    }
    
    @Override
    public void onError(int e) {
        // Codes 1 and 3 only close the wait dialog, code 4 also closes the screen, and code 2
        // previews the picker's outputFile; other codes are ignored. Code 2 leaves photoUri
        // unchanged, so that preview alone does not count as an edit.
        switch (e) {
            case 1:
            case 3:
                dismissProgressDialog();
                break;
            case 4:
                dismissProgressDialog();
                supportFinishAfterTransition();
                break;
            case 2:
                dismissProgressDialog();
                AppHelper.getGlideRequests(this)
                        .load(imagePicker.outputFile)
                        .apply(new RequestOptions().skipMemoryCache(true).transform(new CircleCrop(this)))
                        .into(iv_profile);
                break;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The deletion action is always shown in the app bar.
        menu.add(Menu.NONE, MENU_ITEM_SECESSION, Menu.NONE, R.string.option_secession)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_SECESSION:
                // After the user confirms, the account is deleted. Success opens
                // SecessionProgressActivity and failures go to SecessionErrorCallback. The request
                // is disposed when the activity is destroyed.
                showAlertDialogWithButtons(getString(R.string.alert_ask_secession), R.string.confirm, R.string.cancel, true,
                        (dialog, which) -> {
                            showProgressDialog(getString(R.string.msg_wait), false);
                            Completable secession = ApiClient.getInstance().checkUserDeletable(userId);
                            if (secession == null) {
                                throw new IllegalArgumentException("No completable object.");
                            }
                            // doOnComplete dismisses the wait dialog only when the check succeeds;
                            // failures go to SecessionErrorCallback, and DESTROY ends the request.
                            addDisposable(secession
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .doOnComplete(this::dismissProgressDialog)
                                    .subscribe(() -> {
                                        AppHelper.startWithTransition(this, new Intent(getApplicationContext(), SecessionProgressActivity.class), null);
                                    }, new SecessionErrorCallback(this, this)));
                        }, null, null);
                return true;
        }
        // Any other item falls through to the base activity.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker first, whatever its request code; the phone result is
        // handled afterwards.
        imagePicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_PHONE && resultCode == RESULT_OK) {
            // data is read without a null check, so a RESULT_OK for this code must carry the
            // Identity JSON under the Identity class name.
            Identity identity = Model.fromJson2(data.getStringExtra(Identity.class.getName()), Identity.class);
            if (identity != null && !identity.isProfileIncomplete()) {
                // The new phone is accepted only when the verified name, trimmed, and the birth
                // date both equal the loaded values; a verified name with extra surrounding spaces
                // still matches.
                if (identity.name.trim().equals(originalValues.get(getString(R.string.hskey_name)))
                        && identity.birthdate.equals(originalValues.get(getString(R.string.hskey_birth)))) {
                    et_phone.setText(identity.phone);
                } else {
                    // On a mismatch the phone field stays unchanged, and the alert is posted 100
                    // ms later through a Handler on the current thread's looper.
                    new Handler().postDelayed(() -> showAlertDialog(getString(R.string.error_not_identical_profile)), 100);
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the picker without the request code.
        imagePicker.onRequestPermissionsResult(permissions, grantResults);
    }
    
    @Override
    public void onDestroy() {
        // Both calls are null-checked and run before super.onDestroy, so the picker schedules its
        // cleanup while the activity is still a valid argument.
        if (imagePicker != null)
            imagePicker.scheduleCleanup(this);
        if (userLoader != null)
            userLoader.stop();
        super.onDestroy();
    }
    
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // The picker's permission flag is reset each time fragments resume.
        imagePicker.resetPermissionFlag();
    }
    
    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner) {
        // The spinner's selected state follows the open dropdown, so state-based drawables can
        // show it.
        spinner.setSelected(true);
    }
    
    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner) {
        spinner.setSelected(false);
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SpotData) {
            SpotData spotData = (SpotData) item;
            // Empty SpotData leaves the detail field as it is; otherwise the spot's detail
            // replaces its text.
            if (!spotData.isEmpty()) {
                et_group_detail.setText(spotData.getSpot().spot_detail);
            }
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    
    }
    
    /**
     * Adapter for the group spinner. The closed view reuses the base row with a multi-line body
     * style in black, and each dropdown row shows SpotData.toString().
     */
    public class SpotAdapter extends ArrayAdapter<SpotData> {
        
        public SpotAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<SpotData> objects) {
            super(context, resource, objects);
        }
        
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = view.findViewById(android.R.id.text1);
            // The style is applied first and the colour after it, so the black colour overrides
            // any colour the text appearance sets.
            TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_MultiLine_Body);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, getTheme()));
            return view;
        }
        
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Dropdown rows are inflated fresh on every call and convertView is ignored; a null
            // item leaves the inflated row's text as it is.
            View view = CommonUtils.inflate(parent, R.layout.navigation_light_spinner_dropdown_item, parent, false);
            SpotData spotData = getItem(position);
            if (spotData != null) {
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setText(spotData.toString());
            }
            return view;
        }
    }
}
