/*
 * Drives a five-page account-deletion flow. A pager with swiping turned off steps through reason
 * selection, a refund offer, refund details, a bank account form and a final confirmation. The
 * activity picks the next or previous page from the shared SecessionProc in the view model, the
 * user's credit balance and whether a refund was requested. A user poller started in onCreate
 * supplies userId and creditBalance, which both the routing and the server calls rely on. Deletion
 * is a chain where each success starts the next step: an optional credit refund request,
 * submitting the reasons, deleting the account, deleting the device, then a dialog that logs out
 * and restarts at the intro screen.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.squareup.phrase.Phrase;

import app.event.bus.AutoLockEvent;
import app.event.bus.EventBus;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.FlagListener;
import app.base.callback.IndexListener;
import app.base.callback.Refreshable;
import app.base.callback.ScrollCallbacks;
import app.base.callback.Selectable;
import app.base.callback.StateProvider;
import app.ui.pager.PagerItem;
import app.core.shared.common.ui.profile.secession.SecessionFailureHandler;
import app.core.shared.common.ui.profile.secession.SecessionViewModel;
import app.ui.pager.FragmentListPagerAdapter;
import app.core.shared.common.ui.profile.secession.UserReloadErrorHandler;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.BankAccount;
import kr.co.priratra.neivee.models.CreditRefund;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.SecessionProc;
import kr.co.priratra.neivee.models.StringList;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class SecessionProgressActivity extends AppbarActivity
        implements ViewPager.OnPageChangeListener,
        FlagListener, IndexListener, ScrollCallbacks {

    /**
     * Bundle key for the page index saved in onSaveInstanceState and read back in initToolbar.
     */
    public static final String STATE_CURRENT_INDEX = "kr.co.priratra.neivee.pager.index";


    /**
     * Id of the signed-in user, filled by userLoader and sent with the refund, reason and report
     * calls.
     */
    public long userId;

    public SwipeOptionalViewPager mPager;

    public View v_refund_actions;

    public View v_final_actions;

    public Button btn_next;

    public Button btn_secession;

    public AppCompatCheckBox cb_agree;

    /**
     * Label for btn_next per page, read by position in onPageSelected, so the array resource needs
     * at least one entry for each of the five pages.
     */
    public List<String> buttonTexts;

    public FragmentListPagerAdapter pagerAdapter;        // The pager adapter, which provides the pages to the pager widget.
    /**
     * Index of the visible page, kept in step with the pager by onPageSelected and used by
     * pauseLoading and resumeLoading to compute the target page.
     */
    public int currentPage;

    /**
     * Credit balance of the loaded user; a zero balance together with no refund balance lets the
     * flow skip the refund pages.
     */
    public int creditBalance;

    public ActivityPoller<User> userLoader;

    public SecessionViewModel viewModel;


    /**
     * Shows a wait dialog, fetches the user again and saves it to preferences. doAfterTerminate
     * closes the dialog and finishes the activity whether the fetch succeeded or failed, and
     * errors go to UserReloadErrorHandler.
     */
    public static void reloadUserAndFinish(SecessionProgressActivity activity) {
        activity.showProgressDialog(activity.getString(R.string.msg_wait), false);

        io.reactivex.Observable<User> o = ApiClient.getInstance().getUser(activity.userId);
        if (o == null) throw new IllegalArgumentException();

        activity.addDisposable(
                CommonUtils.onMainThreadRetried(o.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                        .compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .doAfterTerminate(() -> {
                            activity.dismissProgressDialog();
                            activity.supportFinishAfterTransition();
                        })
                        .subscribe(AppPreferences::saveUser, new UserReloadErrorHandler(activity, activity)));
    }

    /**
     * Click handler of btn_next: when the current page implements StateProvider and reports
     * canRetry, its state is reset; on any other page the click does nothing here.
     */
    public void onAction() {
        Fragment fragment = pagerAdapter.getItem(currentPage);

        boolean canRetry = fragment instanceof StateProvider && ((StateProvider) fragment).canRetry();

        if (canRetry) {
            Fragment f = pagerAdapter.getItem(currentPage);
            if (f instanceof StateProvider) {
                ((StateProvider) f).reset();
            }
        }
    }

    /**
     * Final delete button: checks the reasons, then either requests the credit refund first or
     * submits the reasons directly. The progress dialog opened here stays up through the whole
     * chain and is closed by an error handler or by onSecessionSuccess.
     */
    public void secession() {

        SecessionProc proc = viewModel.getSecessionProc();

        // When hasIncompleteReasons() returns false, the user is sent back to the reasons page (0)
        // and nothing is sent to the server.
        if (!proc.hasIncompleteReasons()) {
            showAlertDialogWithButtons(getString(R.string.alert_invalid_secession_reasons),
                    R.string.confirm, 0, true, null, null, di -> {
                        moveToPage(0);
                    });

            return;

        }

        showProgressDialog(getString(R.string.msg_processing), false);

        if (proc.requestRefund) {
            // A refundable balance is sent as "refund" and anything else as "nonrefund", so the
            // request is still made when no money can be returned.
            String type = proc.isCreditRefundable() ? "refund" : "nonrefund";

            // A missing account becomes an empty BankAccount so the getters below never run on
            // null; for a non-refundable request its fields are sent unchanged.
            BankAccount account = proc.bankAccount != null ? proc.bankAccount : new BankAccount();

            // Only a refundable balance needs a complete account; otherwise the dialog is closed
            // and the user is moved to the account page (3).
            if (proc.isCreditRefundable() && account.isIncomplete()) {
                dismissProgressDialog();
                showAlertDialogWithButtons(getString(R.string.alert_invalid_secession_account),
                        R.string.confirm, 0, true, null, null, di -> {
                            moveToPage(3);
                        });

                return;
            }

            String bankCode = account.getBank();
            String accountNumber = account.getNumber();
            String accountHolder = account.getName();

            io.reactivex.Completable c = ApiClient.getInstance().requestCreditRefund(userId, type, bankCode, accountNumber, accountHolder);
            if (c == null) throw new IllegalArgumentException("No completable object.");

            // Reasons are submitted only after the refund request completes; a failure goes to
            // SecessionFailureHandler and the chain stops there.
            addDisposable(
                    c.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .subscribe(this::submitSecessionReasons, new SecessionFailureHandler(this, this))
            );

        } else {
            // No refund requested, so the chain starts directly at the reasons step.
            submitSecessionReasons();
        }
    }

    /**
     * Skip button on the refund intro page: records that no refund is wanted and jumps to the
     * confirmation page (4), passing over the detail and account pages.
     */
    public void skipRefund() {
        SecessionProc proc = viewModel.getSecessionProc();
        // The proc is read, changed, then stored back through setSecessionProc; the same pattern
        // is used wherever the proc changes.
        proc.requestRefund = false;
        viewModel.setSecessionProc(proc);

        moveToPage(4);
    }

    /**
     * Refund button on the refund intro page: marks the refund as requested before the fetch, then
     * loads the refundable credit. On success it stores the credit in the proc and advances with
     * pauseLoading, normally from page 1 to page 2.
     */
    public void getRefund() {
        showProgressDialog(getString(R.string.msg_wait), false);

        SecessionProc proc = viewModel.getSecessionProc();
        proc.requestRefund = true;
        viewModel.setSecessionProc(proc);


        io.reactivex.Observable<CreditRefund> o = ApiClient.getInstance().getCreditRefund(userId);
        if (o == null) throw new IllegalArgumentException();

        // doOnTerminate closes the wait dialog on both success and error.
        addDisposable(
                CommonUtils.onMainThreadRetried(o.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .doOnTerminate(this::dismissProgressDialog)
                        .subscribe(creditRefund -> {
                            SecessionProc secessionProc = viewModel.getSecessionProc();
                            secessionProc.creditRefund = creditRefund;
                            viewModel.setSecessionProc(secessionProc);

                            pauseLoading();

                        }, new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean report, @Nullable Error error, Throwable t) {
                                // Errors are acted on only when report is true. Error code 401905
                                // opens RefundErrorActivity; any other failure is logged with the
                                // user id and either the code and message or the throwable, then
                                // shown as an alert.
                                if (report) {
                                    if (error != null && error.code == 401905) {
                                        Intent i = new Intent(getApplicationContext(), RefundErrorActivity.class);
                                        AppHelper.startWithTransition(SecessionProgressActivity.this, i, null);
                                    } else {
                                        CharSequence msg = Phrase.from(SecessionProgressActivity.this, R.string.report_err_get_refund_credit)
                                                .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                                                .put(getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : t.toString())
                                                .format();

                                        logException(new Exception(msg.toString()));
                                        showAlertDialog(getString(R.string.alert_error_get_refund_credits));
                                    }
                                }
                            }
                        }));
    }

    /**
     * Cancel button on the final page: leaves the flow without contacting the server.
     */
    public void cancel() {
        supportFinishAfterTransition();
    }

    @Override
    public void onSetupComplete() {

        // The delete button follows the agreement checkbox, so it can be pressed only while the
        // box is ticked.
        cb_agree.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    btn_secession.setEnabled(isChecked);
                }
        );

        // Unchecks the box on every setup, so agreement must be given again.
        cb_agree.setChecked(false);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_secession_step);
    }


    @Override
    public void initToolbar(Bundle savedInstanceState) {
        // Needs mPager, btn_next and the other bound views to be set already, since they are used
        // below.
        super.initToolbar(savedInstanceState);

        SecessionProc secessionProc = null;

        if (savedInstanceState != null) {
            // On recreation, the page and the proc are restored from the JSON written by
            // onSaveInstanceState; an empty or missing string leaves the proc null.
            currentPage = savedInstanceState.getInt(STATE_CURRENT_INDEX);
            String json = savedInstanceState.getString(SecessionProc.class.getName());
            if (!TextUtils.isEmpty(json)) {
                secessionProc = Model.fromJson2(json, SecessionProc.class);
            }
        } else {
            currentPage = 0;
        }



        // Keeps an existing adapter instead of creating a second one.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentListPagerAdapter(this);
        }

        // Next starts disabled; onPageSelected enables it when the page's Selectable reports it is
        // active.
        setEnabledState(false);

        viewModel = ViewModelProviders.of(this).get(SecessionViewModel.class);

        // Without a restored proc, the flow starts from a fresh SecessionProc.
        secessionProc = secessionProc == null ? new SecessionProc() : secessionProc;

        viewModel.setSecessionProc(secessionProc);

        buttonTexts = Arrays.asList(getResources().getStringArray(R.array.secession_button_texts));

        // 탈퇴
        List<PagerItem> items = new ArrayList<>();
        // This order fixes the indices used everywhere: 0 reasons, 1 refund intro, 2 refund
        // detail, 3 refund account, 4 confirmation.
        items.add(new PagerItem(ReasonsCheckFragment.class, null, null, 0));
        items.add(new PagerItem(RefundIntroFragment.class, null, null, 0));
        items.add(new PagerItem(RefundDetailFragment.class, null, null, 0));
        items.add(new PagerItem(RefundAccountFragment.class, null, null, 0));
        items.add(new PagerItem(SecessionConfirmFragment.class, null, null, 0));

        pagerAdapter.addItems(items);

        // Clamps a restored index to the last page; for example, 7 with five pages becomes 4.
        currentPage = currentPage < pagerAdapter.getCount() ? currentPage : pagerAdapter.getCount() - 1;

        // With swiping off, pages change only through moveToPage, pauseLoading and resumeLoading.
        mPager.setEnableSwipe(false);
        mPager.setAdapter(pagerAdapter);
        // A limit of count - 1 (here 4) keeps all five fragments alive, so input on earlier pages
        // is kept when moving ahead.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mPager.addOnPageChangeListener(this);
        mPager.setCurrentItem(currentPage, false);

        // Called directly so the toolbar icon and buttons match the starting page without relying
        // on the listener having fired.
        onPageSelected(currentPage);
    }

    /**
     * Back navigation for both the toolbar home button and the back key. Page 0 closes the flow
     * and page 4 routes back by refund state. Any other page steps back one page only when its
     * StateProvider reports hasMore.
     */
    public final void goBack() {
        int prevPage = mPager.getCurrentItem();
        if (prevPage == 0) {
            supportFinishAfterTransition();
            return;
        }

        Fragment fragment = pagerAdapter.getItem(prevPage);

        // From the confirmation page, the previous page depends on how it was reached, mirroring
        // the forward jumps in pauseLoading and skipRefund.
        if (prevPage == 4) {

            SecessionProc secessionProc = viewModel.getSecessionProc();

            // Nothing to refund means the refund pages were skipped, so go back to the reasons
            // page.
            if (!secessionProc.hasRefundBalance() && creditBalance == 0) {
                moveToPage(0);
                return;

            } else if (secessionProc.hasRefundBalance() && creditBalance > 0) {
                // With a balance: a refundable request came through the account page, so step back
                // to 3; a non-refundable request skipped the account page, so go to 2; no request
                // means skip was used, so go to 1.
                if (secessionProc.requestRefund) {
                    if (secessionProc.isCreditRefundable()) {
                        resumeLoading();

                    } else {
                        moveToPage(2);
                    }

                } else {
                    moveToPage(1);
                }

                return;

            } else if (!secessionProc.requestRefund) {
                // Cases left over by the two checks above that have no refund request also return
                // to the refund intro page; with a request they fall through to the StateProvider
                // check.
                moveToPage(1);
                return;
            }
        }


        if (fragment instanceof StateProvider) {
            boolean hasMore = ((StateProvider) fragment).hasMore();

            if (hasMore && prevPage > 0) {
                resumeLoading();
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage equal to the visible page for pauseLoading, resumeLoading and the
        // saved state.
        currentPage = position;

        if (mToolbar != null) {
            // Close icon on the first page and back arrow on the others; both lead to goBack.
            mToolbar.setNavigationIcon(position == 0 ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);
        }

        btn_next.setText(buttonTexts.get(position));

        // Page 4 shows the final action row and page 1 the refund action row. btn_next is hidden
        // on those two pages and uses its own background on page 2.
        v_final_actions.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
        v_refund_actions.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        btn_next.setBackgroundResource(position == 2 ? R.drawable.s_secession_btn : R.drawable.s_signup_bottom_btn);
        btn_next.setVisibility(position == 1 || position == 4 ? View.GONE : View.VISIBLE);

        // Pages that do not implement Selectable leave btn_next's enabled state as it was.
        Fragment fragment = pagerAdapter.getItem(position);
        if (fragment instanceof Selectable) {
            btn_next.setEnabled(((Selectable) fragment).isActive());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing
    }


    /**
     * Third step of the chain: deletes the account on the server and, on success, moves on to
     * deleteDevice.
     */
    public final void deleteAccount() {
        io.reactivex.Completable c = ApiClient.getInstance().deleteUser();
        if (c == null) throw new IllegalArgumentException("No completable object.");

        addDisposable(
                c.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .subscribe(this::deleteDevice, new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean report, @Nullable Error error, Throwable t) {

                                dismissProgressDialog();

                                if (report) {
                                    // The dialog is closed first in every case. Error code 401904
                                    // gets its own alert; other reported failures are logged with
                                    // the user id and shown as the generic failure.
                                    if (error != null && error.code == 401904) {
                                        showAlertDialog(getString(R.string.alert_failed_secession_existing_reservaton));
                                    } else {
                                        CharSequence msg = Phrase.from(SecessionProgressActivity.this, R.string.report_err_secession)
                                                .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                                                .put(getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : t.toString())
                                                .format();

                                        logException(new Exception(msg.toString()));

                                        showSecessionFailure(SecessionProgressActivity.this);
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Last server step; a missing or incomplete stored device counts as already removed.
     */
    public final void deleteDevice() {
        AppDevice device = AppHelper.getDevice();

        boolean deleted = device == null || device.isIncomplete();

        if (deleted) {
            onSecessionSuccess();

        } else {
            io.reactivex.Completable c = ApiClient.getInstance().deleteDevice(device.id);
            if (c == null) throw new IllegalArgumentException("No completable object.");

            // doOnComplete runs onSecessionSuccess on success, and the error path calls it too, so
            // it runs exactly once. A failed device deletion never blocks the completed account
            // deletion.
            addDisposable(c.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .doOnComplete(this::onSecessionSuccess)
                    .subscribe(() -> {}, t -> {
                        t.printStackTrace();
                        onSecessionSuccess();
                    })
            );
        }
    }

    /**
     * Runs after every server step has succeeded, or when only the device deletion failed. The
     * local logout waits until the user confirms the dialog.
     */
    public final void onSecessionSuccess() {
        Bundle bundle = new Bundle();
        // Logs a secession analytics event carrying the user id.
        bundle.putLong(getString(R.string.fb_ep_user_id), userId);
        logAnalyticsEvent("secession", bundle);

        dismissProgressDialog();

        // Local logout waits for the confirm button. Account names are cleared and the user is
        // logged out, and the AutoLockEvent also closes this activity through its own subscription
        // from onCreate.
        showAlertDialogWithButtons(getString(R.string.alert_success_secession2), R.string.confirm, 0, true, null, null, di -> {
            AppPreferences.setAccountNames(new StringList());
            AppPreferences.logout();

            EventBus.instance.subject.onNext(new AutoLockEvent(true));

            Intent intent = new Intent(getApplicationContext(), IntroActivity2.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, leaving the intro screen as the
            // only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        });
    }

    /**
     * Second step of the chain: sends the chosen reasons and, on success, calls deleteAccount. A
     * reported failure closes the dialog, is logged with the user id and shows the generic failure
     * alert.
     */
    public final void submitSecessionReasons() {
        SecessionProc secessionProc = viewModel.getSecessionProc();

        io.reactivex.Completable c = ApiClient.getInstance().submitDeleteReason(userId, secessionProc.reasons);
        if (c == null) throw new IllegalArgumentException("No completable object.");

        addDisposable(
                c.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .subscribe(this::deleteAccount, new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean report, @Nullable Error error, Throwable t) {

                                dismissProgressDialog();

                                if (report) {
                                    CharSequence msg = Phrase.from(SecessionProgressActivity.this, R.string.report_err_secession_reasons)
                                            .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                                            .put(getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : t.toString())
                                            .format();

                                    logException(new Exception(msg.toString()));

                                    showSecessionFailure(SecessionProgressActivity.this);
                                }
                            }
                        })
        );
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
    }


    /**
     * Generic failure alert shared by the error handlers of the reason and account steps.
     */
    public static void showSecessionFailure(SecessionProgressActivity activity) {
        activity.showAlertDialog(activity.getString(R.string.alert_failed_secede));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar home follows the same routing as the back key.
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to every attached fragment so the pages receive permission results.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null) {
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same forwarding for activity results.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any enabled AutoLockEvent closes this screen, including the one posted after a
        // successful deletion; the subscription ends on DESTROY.
        addDisposable(
                EventBus.instance.ofType(AutoLockEvent.class)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .subscribe(event -> {
                            if (event.enabled) {
                                supportFinishAfterTransition();
                            }
                        })
        );

        // Watches the stored user. A missing or logged-out user closes the flow; otherwise userId
        // and creditBalance are refreshed for routing and API calls.
        userLoader = new ActivityPoller<User>(this) {
            @Override
            public void onResult(User user) {

                if (user == null || user.isLoggedOut()) {
                    supportFinishAfterTransition();
                } else {
                    userId = user.id;
                    creditBalance = user.kakeycash_balance;
                }
            }

            // The fallback value is an empty User, and onRetry saves an empty User to preferences.
            @Override
            public User fallback() {
                return new User();
            }

            @Override
            public io.reactivex.Observable<User> source() {
                return AppPreferences.observeUser();
            }

            @Override
            public void onRetry() {
                AppPreferences.saveUser(new User());
            }
        };

        userLoader.start();
    }


    @Override
    public void resumeLoading() {
        // Steps back one page with animation, for example from 4 to 3; does nothing on page 0.
        if (currentPage < 1) {
            return;
        }

        mPager.setCurrentItem(currentPage - 1, true);
    }


    @Override
    public void moveToPage(int index) {
        mPager.setCurrentItem(index);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        btn_next.setEnabled(enabled);
    }

    @Override
    public void pauseLoading() {
        // Advances unless already on the last page, disabling next until the new page enables it.
        // Page 0 with no refund balance and zero credit jumps 0+4 to confirmation. Page 2 with a
        // requested non-refundable refund jumps 2+2 to 4, skipping the account page.
        if (currentPage < pagerAdapter.getCount() - 1) {
            setEnabledState(false);

            SecessionProc secessionProc = viewModel.getSecessionProc();

            if (currentPage == 0 && (!secessionProc.hasRefundBalance() && creditBalance == 0)) {
                mPager.setCurrentItem(currentPage + 4, true);

            } else if (currentPage == 2 && secessionProc.requestRefund && !secessionProc.isCreditRefundable()) {
                mPager.setCurrentItem(currentPage + 2, true);

            } else {
                mPager.setCurrentItem(currentPage + 1, true);
            }
        }
    }

    //indexlistener
    @Override
    public void onIndexChanged(int index) {
        // Acts only when the adapter holds a single page and index is 0; the close icon and the
        // first label are then applied.
        if (index == 0 && pagerAdapter.getCount() == 1) {
            if (mToolbar != null) {
                mToolbar.setNavigationIcon(index == 0 ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);
            }

            btn_next.setText(buttonTexts.get(index));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // secession proc and current index
        if (viewModel.getSecessionProc() != null) {
            // Stored as JSON under the class name and read back in initToolbar; a null proc is not
            // stored.
            outState.putString(SecessionProc.class.getName(), Model.toJson2(viewModel.getSecessionProc(), SecessionProc.class));
        }
        outState.putInt(STATE_CURRENT_INDEX, currentPage);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Refreshes every Refreshable fragment on resume; with the offscreen limit this includes
        // pages that are not on screen.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof Refreshable) {
                ((Refreshable) f).refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the user poller before the base class tears down.
        if (userLoader != null) userLoader.stop();
        super.onDestroy();
    }
}
