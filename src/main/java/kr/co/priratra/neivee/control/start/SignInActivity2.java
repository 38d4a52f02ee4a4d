/*
 * Sign-in screen that checks the typed ID and password, authenticates them through the API, then
 * signs into Firebase with the custom token the server returns, handing the Account to
 * FbTokenRegisteredCallback on success or FbTokenUnregisteredCallback on failure. completeSignIn,
 * also reachable through the static completeSignInFor, fetches app info, holidays, cards, car
 * models and spots together and stores them. About 1.2 seconds later it records the user for
 * analytics and Crashlytics, saves the account and opens HomeActivity. An ActivityPoller started
 * in onCreate posts a RefreshEvent once a complete Auth is stored, and the first RefreshEvent
 * received finishes this activity. As MorphButtonController.Callback, onProcessing and onReset
 * lock and unlock the inputs while the button changes state.
 */
package kr.co.priratra.neivee.control.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dordavel.channel.plugin.android.ChannelIO;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;


import app.network.api.ApiClient;
import app.util.common.CommonUtils;
import start.FbTokenUnregisteredCallback;
import start.FbTokenRegisteredCallback;
import app.event.bus.EventBus;
import app.event.bus.RefreshEvent;
import app.ui.progress.morph.MorphButtonController;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.ActivityPoller;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.service.ScreenStatJob;
import kr.co.priratra.neivee.gcm.FcmRegisterService;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.CarsOrder;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.StringList;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class SignInActivity2 extends AppbarActivity implements MorphButtonController.Callback, ViewStateObservableSpinner.SpinnerStateCallback {
    public AutoCompleteTextView ed_input_id;
    public TextInputLayout til_input_id;
    public TextInputLayout til_input_pwd;
    public TextInputEditText ed_input_password;
    public IndeterminateCircularButton btn_signin;
    public TextView tv_remind_id;
    public TextView tv_remind_pwd;
    public AppCompatCheckBox btn_toggle_pwd;
    public MorphButtonController buttonController;
    /**
     * Polls the stored Auth from onCreate until onDestroy stops it; it is null before onCreate,
     * hence the check in onDestroy.
     */
    public ActivityPoller<Auth> authObserver;
    /**
     * Request codes passed with the find-ID and find-password screens; onActivityResult reads
     * results back only for REQUEST_CODE_FIND_ID.
     */
    public static final int REQUEST_CODE_FIND_ID = 1;
    public static final int REQUEST_CODE_FIND_PWD = 2;

    // static bridge to completeSignIn
    public static void completeSignInFor(SignInActivity2 activity, Account account) {
        activity.completeSignIn(account);
    }

    /**
     * Bound as the password field's editor-action handler: only the IME GO action starts sign-in
     * and consumes the event, and any other action returns false so default handling still runs.
     */
    public boolean onPasswordEdit(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            trySignIn();
            return true;
        }
        return false;
    }

    /**
     * Opened for a result; a successful return puts the found account_id into the ID field via
     * onActivityResult.
     */
    public void onRemindId() {
        Intent intent = new Intent(SignInActivity2.this, FindIdActivity2.class);
        AppHelper.startWithTransition(SignInActivity2.this, intent, REQUEST_CODE_FIND_ID, null);
    }

    public void onRemindPassword() {
        Intent intent = new Intent(SignInActivity2.this, FindPwdActivity2.class);
        AppHelper.startWithTransition(SignInActivity2.this, intent, REQUEST_CODE_FIND_PWD, null);
    }

    public void onSignin() {
        trySignIn();
    }

    /**
     * Disables both inputs and both remind links while the button reports work in progress, so
     * credentials and navigation can't change mid-request; onReset re-enables exactly these four
     * views.
     */
    @Override
    public void onProcessing() {
        ed_input_id.setEnabled(false);
        ed_input_password.setEnabled(false);
        tv_remind_id.setEnabled(false);
        tv_remind_pwd.setEnabled(false);
    }

    @Override
    public void onReset() {
        ed_input_id.setEnabled(true);
        ed_input_password.setEnabled(true);
        tv_remind_id.setEnabled(true);
        tv_remind_pwd.setEnabled(true);
    }

    /**
     * Mirrors the spinner's open state onto its selected state so a selector drawable can style
     * it.
     */
    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner) {
        spinner.setSelected(true);
    }

    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner) {
        spinner.setSelected(false);
    }

    /**
     * Each field's hint switches between a focused and an unfocused prompt, but only while the
     * field is empty and has no error, so typed text and error marks are left alone. The
     * error-clearing watchers are given the focused prompts.
     */
    @Override
    public void onSetupComplete() {
        ed_input_id.setOnFocusChangeListener((view, hasFocus) -> {
            if (TextUtils.isEmpty(til_input_id.getError()) && TextUtils.isEmpty(ed_input_id.getText())) {
                if (hasFocus) {
                    til_input_id.setHint(getString(R.string.prompt_id));
                } else {
                    til_input_id.setHint(getString(R.string.prompt_id2));
                }
            }
        });
        ed_input_password.setOnFocusChangeListener((view, hasFocus) -> {
            if (TextUtils.isEmpty(til_input_pwd.getError()) && TextUtils.isEmpty(ed_input_password.getText())) {
                if (hasFocus) {
                    til_input_pwd.setHint(getString(R.string.prompt_password_short));
                } else {
                    til_input_pwd.setHint(getString(R.string.prompt_password2));
                }
            }
        });
        ed_input_password.addTextChangedListener(new ErrorClearingWatcher2(ed_input_password, R.string.prompt_password_short));
        ed_input_id.addTextChangedListener(new ErrorClearingWatcher2(ed_input_id, R.string.prompt_id));
    }

    /**
     * Checks run in order: empty ID, non-alphanumeric ID, then the password. The first failure
     * marks its field with a one-space error (flagging the layout without visible text), focuses
     * it, shows an alert and sends no request.
     */
    public final void trySignIn() {
        final String account_id = TextHelper.getTrimmedText(ed_input_id);
        final String password = TextHelper.getTrimmedText(ed_input_password);

        if (TextUtils.isEmpty(account_id)) {
            til_input_id.setError(" ");
            ed_input_id.requestFocus();
            showInvalidIdAlert();
        } else if (!TextHelper.isAlphanumeric(account_id)) {
            til_input_id.setError(" ");
            ed_input_id.requestFocus();
            showInvalidIdAlert();
        } else {
            // The trimmed password must be non-empty, at least 10 characters long and accepted by
            // containsLetterAndDigit; for example, a 9-character value fails on length alone,
            // whatever it contains.
            boolean valid = !TextUtils.isEmpty(password)
                    && password.length() >= 10 && TextHelper.containsLetterAndDigit(password);
            if (!valid) {
                til_input_pwd.setError(" ");
                ed_input_password.requestFocus();
                showAlertDialog(getString(R.string.alert_invalid_password));
            } else {
                // data is valid. begin
                buttonController.setState(50);
                Observable<Account> driverObservable = ApiClient
                        .getInstance().getAuthentication(ApiClient.credentials(account_id, password));
                if (driverObservable == null) {
                    throw new IllegalArgumentException();
                }
                // The request runs on the io scheduler, goes through onMainThreadRetried with a
                // count of 1, and is disposed when the activity is destroyed.
                addDisposable(CommonUtils.onMainThreadRetried(driverObservable.subscribeOn(Schedulers.io()), 1)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(result -> {
                            // A missing response, auth or user, incomplete auth, or a logged-out
                            // user counts as invalid data; account_id is passed so the failure can
                            // be reported with it.
                            if (result == null || result.auth == null || result.auth.isIncomplete() || result.user == null || result.user.isLoggedOut()) {
                                handleSignInError(null, true, account_id);
                            } else {
                                final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                                final String firebaseToken = result.auth.firebase_token;
                                // Both outcome callbacks get this activity and the Account; the
                                // failure listener is explicitly posted to the main thread.
                                final Task<AuthResult> authResultTask = firebaseAuth.signInWithCustomToken(firebaseToken);
                                authResultTask.addOnSuccessListener(new FbTokenRegisteredCallback(SignInActivity2.this, result));
                                authResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FbTokenUnregisteredCallback(SignInActivity2.this, result));
                            }
                        }, error -> {
                            // The throwable is passed so handleSignInError can read an API error
                            // code from it.
                            handleSignInError(error, false, null);
                        }));
            }
        }
    }

    public final void showInvalidIdAlert() {
        showAlertDialog(getString(R.string.alert_invalid_id));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signin2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first RefreshEvent finishes this screen; take(1) ends the subscription after that
        // event, and DESTROY disposes it earlier if needed.
        addDisposable(EventBus.instance.ofType(RefreshEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .take(1L)
                .subscribe(refreshEvent -> finish()));
        // observe auth
        authObserver = new ActivityPoller<Auth>(SignInActivity2.this) {
            @Override
            public Observable<Auth> source() {
                return AppPreferences.observeAuth();
            }

            @Override
            public void onResult(Auth result) {
                if (result != null && !result.isIncomplete()) {
                    EventBus.instance.subject.onNext(new RefreshEvent());
                }
            }

            @Override
            public void onRetry() {
                AppPreferences.saveAuth(new Auth());
            }

            @Override
            public Auth fallback() {
                return new Auth();
            }
        };
        authObserver.start();
    }

    /**
     * Stops the poller and the button controller's subscription before the base teardown; each is
     * null-checked because it is created later than construction.
     */
    @Override
    public void onDestroy() {
        // unsubscribe auth observable
        if (authObserver != null) {
            authObserver.stop();
        }
        // unsubscribe morphs
        if (buttonController != null) {
            buttonController.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Runs against the bound views and creates the buttonController that trySignIn and
     * handleSignInError use. It also fills the ID dropdown with the account names saved in
     * preferences.
     */
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        ed_input_password.setTransformationMethod(new PasswordTransformationMethod());
        final StringList accountNames = AppPreferences.getAccountNames();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.navigation_light_spinner_dropdown_item, accountNames.items);
        ed_input_id.setAdapter(adapter);
        buttonController = new MorphButtonController(this, btn_signin);
        buttonController.observeState();
        // Checked shows the password as plain text and unchecked masks it again; in both cases the
        // cursor is placed at the end of the text, or at 0 when the text is null.
        btn_toggle_pwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ed_input_password.setTransformationMethod(null);
            } else {
                ed_input_password.setTransformationMethod(new PasswordTransformationMethod());
            }
            ed_input_password.setSelection(ed_input_password.getText() != null ? ed_input_password.getText().length() : 0);
        });
    }

    /**
     * Only a successful find-ID result is read: its account_id replaces the ID text, and the
     * cursor is moved to its end in a later post, after setText has been applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FIND_ID) {
                final String id = data != null ? data.getStringExtra("account_id") : null;
                ed_input_id.setText(id);
                if (id != null) {
                    ed_input_id.post(() -> ed_input_id.setSelection(id.length()));
                }
            }
        }
    }

    /**
     * The five requests each run on io with one retry pass and are zipped, so nothing is stored
     * until all five have emitted. If any request fails, zip errors and the stores are skipped,
     * but doAfterTerminate still runs and navigation happens anyway.
     */
    public final void completeSignIn(final Account userState) {
        Observable<AppInfo> settingsObservable = ApiClient.getInstance().getAppStatus();
        if (settingsObservable == null) {
            throw new IllegalArgumentException();
        }
        Observable<AppInfo> infoObservable = CommonUtils.onMainThreadRetried(settingsObservable.subscribeOn(Schedulers.io()), 1);
        // holidays
        Observable<List<Holiday>> holidaysObservable = ApiClient.getInstance().getHolidays();
        if (holidaysObservable == null) {
            throw new IllegalArgumentException();
        }
        Observable<List<Holiday>> holidaysObservable2 = CommonUtils.onMainThreadRetried(holidaysObservable.subscribeOn(Schedulers.io()), 1);
        // credit cards
        Observable<List<CreditCard>> cardsObservable = ApiClient.getInstance().getPayPartners();
        if (cardsObservable == null) {
            throw new IllegalArgumentException();
        }
        Observable<List<CreditCard>> cardsObservable2 = CommonUtils.onMainThreadRetried(cardsObservable.subscribeOn(Schedulers.io()), 1);
        // car models
        Observable<Paged<CarModel>> modelsObservable = ApiClient.getInstance().getCarModels(null, 1, 0, null);
        if (modelsObservable == null) {
            throw new IllegalArgumentException();
        }
        Observable<Paged<CarModel>> modelsObservable2 = CommonUtils.onMainThreadRetried(modelsObservable.subscribeOn(Schedulers.io()), 1);
        // spots
        Observable<List<Spot>> spotsObservable = ApiClient.getInstance().getSpots();
        if (spotsObservable == null) {
            throw new IllegalArgumentException();
        }
        Observable<List<Spot>> spotsObservable2 = CommonUtils.onMainThreadRetried(spotsObservable.subscribeOn(Schedulers.io()), 1);

        addDisposable(Observable.zip(infoObservable, holidaysObservable2, cardsObservable2, modelsObservable2, spotsObservable2, (appInfo, holidays, cards, models, spots) -> {
            // update app info
            AppHelper.saveAppInfo(appInfo);
            // update spots
            AppHelper.saveSpots(spots);
            // update holidays data
            final List<String> holidays_data = new ArrayList<>();
            // Keeps the first 10 characters of each day string and skips null or shorter values;
            // for example, a 16-character value is cut to 10, and a 9-character one is dropped.
            for (Holiday holiday : holidays) {
                final String dayStr = holiday.day;
                if (dayStr != null && dayStr.length() >= 10) {
                    holidays_data.add(holiday.day.substring(0, 10));
                }
            }
            AppHelper.saveHolidays(holidays_data);
            // update credit cards data
            AppHelper.saveCards(cards);
            // update cars data
            AppHelper.saveCarModels(models.items);
            // done
            return true;
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doAfterTerminate(() -> {
                    // This runnable runs 1200 ms later, after setState(100) below has already been
                    // applied.
                    btn_signin.postDelayed(() -> {
                        // The expiry is now plus 3,600,000 ms (one hour) when the Firebase token
                        // was registered, otherwise simply now.
                        AppPreferences.saveFbExpire(new FbExpire(
                                System.currentTimeMillis() + (userState.auth.isFbTokenRegistered ? 3600000 : 0)
                        ));

                        // ChannelIO is shut down before the user-specific bootChannel call below;
                        // without a user it stays shut down.
                        ChannelIO.shutdown();
                        if (userState.user != null) {
                            // update firebase analytics user id
                            FirebaseAnalytics analytics = App.analytics;
                            // Analytics is skipped when App.analytics is null; the image property
                            // is "true" only for a non-null image that isInvalid rejects.
                            if (analytics != null) {
                                analytics.setUserId(String.valueOf(userState.user.id));
                                Image userImage = userState.user.image;
                                boolean hasImage = userImage != null && !userImage.isInvalid();
                                App.analytics.setUserProperty(getString(R.string.fb_up_image), getString(hasImage ? R.string.fb_true : R.string.fb_false));
                            }
                            // update crashlytics user
                            Crashlytics.setUserIdentifier(String.valueOf(userState.user.id));
                            Crashlytics.setUserName(userState.user.name);
                            Crashlytics.setUserEmail(userState.user.email);
                            // boot channel io
                            AppHelper.bootChannel(userState.user);
                            // report the cars list view mode
                            CarsOrder carsOrder = AppHelper.getCarsOrder();
                            // Falls back to a default CarsOrder so a view mode is always reported.
                            if (carsOrder == null) {
                                carsOrder = new CarsOrder();
                            }

                            final Intent stat_intent = new Intent();
                            stat_intent.putExtra("user_id", userState.user.id);
                            // The SIMPLER view type is reported as "list"; any other view type is
                            // reported as "card".
                            final String card_type = carsOrder.viewtype == CarsOrder.SIMPLER ? "list" : "card";
                            stat_intent.putExtra("mode", card_type);
                            ScreenStatJob.enqueueStatJob(SignInActivity2.this, stat_intent);
                        }

                        // sign in
                        AppPreferences.saveAccount(SignInActivity2.this, userState);
                        // create gcm reg id
                        FcmRegisterService.enqueue(SignInActivity2.this, new Intent());
                        // proceed to home screen in a new task
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        // Home starts in a new task with CLEAR_TOP, using the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }, 1200);
                    buttonController.setState(100);
                })
                .subscribe(goodResult -> {

                }, badResult -> {
                    // Errors are only printed, because doAfterTerminate has already scheduled the
                    // move to the home screen.
                    badResult.printStackTrace();
                }));
    }

    /**
     * Sets the controller to -1 first. API error codes 401100, 401200 and 401900 each show their
     * own alert and return. Otherwise, an invalid response with a non-empty account_id shows the
     * invalid-data alert and logs an exception carrying the ID. Anything else, such as a failed
     * request (isInvalidResponse false), shows the generic sign-in failure alert.
     */
    public final void handleSignInError(Throwable error, boolean isInvalidResponse, final String account_id) {
        buttonController.setState(-1);
        final kr.co.priratra.neivee.models.response.Error apiError = kr.co.priratra.neivee.models.response.Error.fromThrowable(error);
        if (apiError != null) {
            if (apiError.code == 401100) {
                showInvalidIdAlert();
                return;
            }
            if (apiError.code == 401200) {
                showAlertDialog(getString(R.string.alert_invalid_password));
                return;
            }
            if (apiError.code == 401900) {
                showAlertDialog(getString(R.string.alert_no_account));
                return;
            }
        }
        if (isInvalidResponse && !TextUtils.isEmpty(account_id)) {
            showAlertDialog(getString(R.string.alert_invalid_result_data_signin));
            final String formatted = Phrase.from(SignInActivity2.this, R.string.report_err_signin_empty_response)
                    .put(getString(R.string.report_key_account_id), account_id)
                    .format().toString();
            logException(new Exception(formatted));
        } else {
            showAlertDialog(getString(R.string.alert_failed_signin));
        }
    }
}
