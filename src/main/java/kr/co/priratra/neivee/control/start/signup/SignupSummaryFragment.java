/*
 * Shows the last signup step as a read-only summary of the collected identity, then creates the
 * account and finishes setup. onIdentityChanged fills each labelled row from an Identity, and the
 * edit buttons send the host pager back to the earlier step that owns the value. reset() validates
 * nothing itself; it sends the create-account request and, when the response carries a usable auth
 * token, signs in with Firebase using that token. completeSignup then records the account, fetches
 * four reference lists in parallel and caches them, and onSignupFinished runs once that batch
 * ends.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.base.callback.ScrollCallbacks;
import app.util.common.CommonUtils;
import signup.IdentityFragment;
import signup.SignupSummaryErrorCallback;
import signup.SignupSummarySuccessCallback;
import app.event.bus.EventBus;
import app.event.bus.RefreshEvent;
import app.event.bus.TimeoutEvent;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.ui2.TextHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.gcm.FcmRegisterService;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Paged;

/**
 * The row fields are filled by the matching _ViewBinding class; each row layout holds its own
 * tv_label, tv_content and tv_edit children.
 */
public class SignupSummaryFragment extends IdentityFragment {

    public TextView tv_title;

    public View row_group;
    public View row_id;
    public View row_email;
    public View row_pwd;
    public View row_inviter;

    public View row_phone;
    public View row_birthday;

    @Override
    public boolean hasMore() {
        return true;
    }

    /**
     * Each row shares one row layout, so every row's value is looked up by the same tv_content id
     * inside that row.
     */
    public final TextView findContentText(View row) {
        return row.findViewById(R.id.tv_content);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_final_signup_step, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRowLabel(row_group, R.string.lb_community);
        setRowLabel(row_id, R.string.prompt_id);
        setRowLabel(row_email, R.string.prompt_email_short);
        setRowLabel(row_pwd, R.string.prompt_password_short);
        setRowLabel(row_inviter, R.string.lb_inviter_id);
        setRowLabel(row_phone, R.string.prompt_phone_number);
        setRowLabel(row_birthday, R.string.prompt_birthday);
        // Phone and birthday are shown without an edit button; onViewBound also gives them no
        // click target.
        row_phone.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        row_birthday.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        // The password row masks its text, while the real password still sits in the TextView.
        findContentText(row_pwd).setTransformationMethod(new PasswordTransformationMethod());
    }

    public final void setRowLabel(View row, int resId) {
        TextView tv_label = row.findViewById(R.id.tv_label);
        tv_label.setText(resId);
    }

    public final void setRowClickListener(View row, final View.OnClickListener listener) {
        View editButton = row.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(listener);
    }

    @Override
    public boolean isActive() {
        View[] views = {
                row_group, row_id, row_email, row_pwd,
                row_inviter, row_phone, row_birthday
        };

        for (View row : views) {
            if (row == null) return false;

            CharSequence text = findContentText(row).getText();
            if (TextUtils.isEmpty(text)) return false;
        }
        return true;
    }

    @Override
    public void onViewBound(View contentView) {
        setRowClickListener(row_group, view -> goToStep(1));
        setRowClickListener(row_id, view -> goToStep(3));
        setRowClickListener(row_email , view -> goToStep(4));
        setRowClickListener(row_pwd, view -> goToStep(5));
        setRowClickListener(row_inviter, view -> {
            if (getActivity() instanceof ScrollCallbacks) {
                ((ScrollCallbacks) getActivity()).resumeLoading();
            }
        });
    }

    public static final int MAX_BIRTHDAY_DIGIT = 8;

    @Override
    public void onIdentityChanged(Identity id) {
        this.identity = id;
        if (id == null) return;

        tv_title.setText(getString(R.string.desc_confirm_my_profile_title, id.name));

        // Builds the group text as name and description on two lines, for example "A" and "B" give
        // "A\nB". With no name only the description shows, and with neither the row is empty.
        StringBuilder builder = new StringBuilder(id.group_name!=null ? id.group_name : "");
        if (builder.length()>0) builder.append("\n");
        if (id.group_desc!=null) builder.append(id.group_desc);
        findContentText(row_group).setText(builder);

        findContentText(row_id).setText(id.account);
        findContentText(row_email).setText(id.email);
        findContentText(row_pwd).setText(id.getPassword());

        // An empty or null inviter shows the "none" string instead of a blank row, which also
        // keeps isActive from failing on this row.
        String inviterText = TextUtils.isEmpty(id.inviter)? getString(R.string.none) : id.inviter;
        findContentText(row_inviter).setText(inviterText);

        // When the split yields exactly three parts, they are joined with dashes, for example
        // parts 010, 1234 and 5678 give "010-1234-5678". Any other result, including null, shows
        // the raw phone string.
        String[] phones = TextHelper.splitPhoneNumber(id.phone);
        StringBuilder phoneBuilder = new StringBuilder();
        if (phones!=null && phones.length==3) {
            phoneBuilder.append(phones[0]).append("-").append(phones[1]).append("-").append(phones[2]);
            findContentText(row_phone).setText(phoneBuilder);
        }
        else {
            findContentText(row_phone).setText(id.phone);
        }

        // Strip the dashes and show only the last six digits
        String digitDate = !TextUtils.isEmpty(id.birthdate) ?
                id.birthdate.replaceAll("-", "") : null;
        // Only an eight-digit value is trimmed: a birthdate of "1990-05-17" becomes "19900517" and
        // then "900517". Any other length, or no birthdate, shows an empty row.
        if (digitDate!=null && digitDate.length()==MAX_BIRTHDAY_DIGIT) {
            digitDate = digitDate.substring(2);
        }
        else {
            digitDate = "";
        }
        findContentText(row_birthday).setText(digitDate);
    }

    @Override
    public void reset() {
        showProgress(getString(R.string.msg_wait), false);

        final Identity identity = getIdentity();
        // An empty inviter is sent as null, not as an empty string.
        Observable<Account> accountObservable = ApiClient.getInstance()
                .createAccount(ApiClient.credentials(identity.account, identity.getPassword()), "android", identity.email, identity.name, identity.phone,
                        identity.group_id, identity.group_desc, identity.gender, identity.birthdate,
                        identity.settings, TextUtils.isEmpty(identity.inviter)?null:identity.inviter);
        if (accountObservable == null) throw new IllegalArgumentException();

        // The request is subscribed on the io scheduler and bound to the fragment's DETACH event,
        // so its callbacks stop once the fragment is detached.
        addDisposable(CommonUtils.onMainThreadRetried(accountObservable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(account -> {
                    // A TimeoutEvent carrying the group id is posted for every response, before
                    // the auth data is checked.
                    EventBus.instance.subject.onNext(new TimeoutEvent(identity.group_id));

                    final String accountId = identity.account;
                    final String inviterId = identity.inviter;
                    // Firebase sign-in only starts when auth data is present and not marked
                    // incomplete. The success callback is added without an executor, while the
                    // failure callback is set to run on the main thread.
                    if (account.auth!=null && !account.auth.isIncomplete()) {
                        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCustomToken(account.auth.firebase_token);
                        task.addOnSuccessListener(new SignupSummarySuccessCallback(this, account, inviterId));
                        SignupSummaryErrorCallback errorCallback = new SignupSummaryErrorCallback(this, account, inviterId);
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, errorCallback);
                    }
                    else {
                        // A response without usable auth is logged as a non-fatal report holding
                        // the account id, if the fragment still has a context, and the user sees
                        // an invalid-result message.
                        if (getContext()!=null) {
                            CharSequence desc = Phrase.from(getContext(), R.string.report_err_signup_empty_response)
                                    .put(getString(R.string.report_key_account_id), accountId)
                                    .format();
                            Crashlytics.logException(new Exception(desc.toString()));
                        }
                        dismissProgress();
                        showMessage(getString(R.string.alert_invalid_result_data_signup));
                    }
                }, error -> {
                    dismissProgress();

                    error.printStackTrace();
                    // Starts from the generic failure message; the server error codes below each
                    // swap in a more specific string, and any other code or an unparsable error
                    // keeps the generic one.
                    String message = getString(R.string.alert_failed_signup);

                    kr.co.priratra.neivee.models.response.Error err = kr.co.priratra.neivee.models.response.Error.fromThrowable(error);
                    if (err!=null) {
                        switch (err.code) {
                            case 401901:
                                message = getString(R.string.alert_already_exist_id);
                                break;

                            case 401902:
                                message = getString(R.string.alert_already_exist_email);
                                break;

                            case 401903:
                                message = getString(R.string.alert_already_exist_identity);
                                break;

                            // Both codes share the same invalid-inviter message.
                            case 401300:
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

                    showMessage(message);
                }));
    }

    /**
     * Does nothing when the activity does not implement ScrollCallbacks, for example after the
     * fragment is detached and getActivity returns null.
     */
    public final void goToStep(int step) {
        if (getActivity() instanceof ScrollCallbacks) {
            ((ScrollCallbacks) getActivity()).moveToPage(step);
        }
    }

    /**
     * Static entry point that simply forwards to the instance method completeSignup.
     */
    public static void proceedWithAccount(SignupSummaryFragment fragment, Account account, String inviterId, boolean isFbTokenRegistered) {
        fragment.completeSignup(account, inviterId, isFbTokenRegistered);
    }

    /**
     * account.auth must be non-null here, since its flag is set unconditionally. The stored expiry
     * is one hour ahead (3600000 ms) when the token was registered, and the current time
     * otherwise.
     */
    public final void completeSignup(Account account, String inviterId, boolean isFbTokenRegistered) {
        ChannelIO.shutdown();
        AppPreferences.saveFbExpire(new FbExpire(System.currentTimeMillis() + (isFbTokenRegistered?3600000:0)));
        account.auth.isFbTokenRegistered = isFbTokenRegistered;

        // Analytics and crash-report user data are only set when the response includes a user. The
        // analytics part is skipped when App.analytics is null.
        if (account.user != null) {
            if (App.analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putLong(getString(R.string.fb_ep_user_id), account.user.id);
                bundle.putString(getString(R.string.fb_ep_account_id), account.user.account_id);
                if (!TextUtils.isEmpty(inviterId)) {
                    bundle.putString(getString(R.string.fb_ep_inviter_id), inviterId);
                }
                App.analytics.setUserId(String.valueOf(account.user.id));
                // The signup spot is recorded only when the user has exactly one spot; zero or
                // several spots leave it out.
                if (account.user.spots!=null && account.user.spots.size()==1) {
                    String spot = account.user.spots.get(0).name;
                    bundle.putString(getString(R.string.fb_ep_spot_signedup), spot);
                    App.analytics.setUserProperty(getString(R.string.fb_up_init_spot), spot);
                }
                // The event name depends only on whether an inviter id was given.
                String eventType = TextUtils.isEmpty(inviterId) ? "signup" : "signup_by_invite";
                App.analytics.logEvent(eventType, bundle);
            }
            Crashlytics.setUserIdentifier(String.valueOf(account.user.id));
            Crashlytics.setUserName(account.user.name);
            Crashlytics.setUserEmail(account.user.email);
        }
        // The account is saved whether or not it carries a user.
        AppPreferences.saveAccount(getContext(), account);

        if (App.analytics!=null) App.analytics.setUserProperty(getString(R.string.fb_up_image), getString(R.string.fb_false));
        // Each of the four reference requests is subscribed on the io scheduler and wrapped the
        // same way. A null observable throws before anything is subscribed.
        Observable<AppInfo> appInfoObservable = ApiClient.getInstance().getAppStatus();
        if (appInfoObservable == null) throw new IllegalArgumentException();
        Observable<AppInfo> appInfoObservableUpdated = CommonUtils.onMainThreadRetried(appInfoObservable.subscribeOn(Schedulers.io()), 1L);

        Observable<List<Holiday>> holidaysObservable = ApiClient.getInstance().getHolidays();
        if (holidaysObservable == null) throw new IllegalArgumentException();
        Observable<List<Holiday>> holidaysObservableUpdated = CommonUtils.onMainThreadRetried(holidaysObservable.subscribeOn(Schedulers.io()), 1L);

        Observable<List<CreditCard>> cardsObservable = ApiClient.getInstance().getPayPartners();
        if (cardsObservable == null) throw new IllegalArgumentException();
        Observable<List<CreditCard>> cardsObservableUpdated = CommonUtils.onMainThreadRetried(cardsObservable.subscribeOn(Schedulers.io()), 1L);

        Observable<? extends Paged> carsObservable = ApiClient.getInstance().getCarModels(null, 1,0, null);
        if (carsObservable == null) throw new IllegalArgumentException();
        Observable<? extends Paged> carsObservableUpdated = CommonUtils.onMainThreadRetried(carsObservable.subscribeOn(Schedulers.io()), 1L);

        // zip emits only once all four requests have produced a value. It then saves the app info,
        // holidays, cards and car models together.
        addDisposable(Observable.zip(appInfoObservableUpdated, holidaysObservableUpdated, cardsObservableUpdated, carsObservableUpdated,
                (appInfo, holidays, cards, carModels) -> {
                    AppHelper.saveAppInfo(appInfo);

                    List<String> holidaysList = new ArrayList<>();
                    for (Holiday holiday : holidays) {
                        // Only the first ten characters of each holiday day are kept, so a
                        // 19-character timestamp is cut to its first 10. Shorter or null days are
                        // dropped.
                        if (holiday.day!=null && holiday.day.length()>=10) {
                            holidaysList.add(holiday.day.substring(0, 10));
                        }
                    }
                    AppHelper.saveHolidays(holidaysList);
                    AppHelper.saveCards(cards);

                    AppHelper.saveCarModels(carModels.items);
                    return true;
                })
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .doAfterTerminate(this::onSignupFinished)
                .subscribe(ignored -> {}, Throwable::printStackTrace));
    }

    public final void onSignupFinished() {
        // Boots the channel with the user read back from preferences, then closes the progress
        // dialog, queues FCM registration when a context is still available, and posts a
        // RefreshEvent.
        AppHelper.bootChannel(AppPreferences.getUser());
        dismissProgress();

        if (getContext()!=null) {
            FcmRegisterService.enqueue(getContext(), new Intent());
        }
        EventBus.instance.subject.onNext(new RefreshEvent());
    }

    @Override
    public boolean canRetry() {
        Identity identity = getIdentity();
        String group = identity.group_name;
        String desc = identity.group_desc;
        String userId = identity.account;
        String email = identity.email;
        String password = identity.getPassword();

        if (TextUtils.isEmpty(userId)) {
            showMessageRes(R.string.error_invalid_id);
            return false;
        }
        if (!TextHelper.isAlphanumeric(userId)) {
            showMessageRes(R.string.error_id_invalid_input);
            return false;
        }
        if (TextUtils.isEmpty(group)) {
            showMessageRes(R.string.error_invalid_group);
            return false;
        }
        if (TextUtils.isEmpty(desc)) {
            showMessageRes(R.string.error_invalid_group_detail2);
            return false;
        }
        if (TextUtils.isEmpty(email) || !TextHelper.isValidEmail(email)) {
            showMessageRes(R.string.error_invalid_email);
            return false;
        }
        // The password must have at least 10 characters and contain both a letter and a digit per
        // TextHelper. For example "abc123" fails on length, and "abcdefghij" fails on the
        // letter-and-digit check.
        if (TextUtils.isEmpty(password) || password.length()<10 || !TextHelper.containsLetterAndDigit(password)) {
            showMessageRes(R.string.error_invalid_password_length2);
            return false;
        }
        return true;
    }
}
