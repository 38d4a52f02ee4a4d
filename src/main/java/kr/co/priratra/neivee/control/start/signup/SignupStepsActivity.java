/*
 * Shows the remaining signup steps as pages in a pager that cannot be swiped, and moves between
 * them when the step fragments call back. initToolbar builds the page set and its parallel title
 * and button-text lists from either the Identity JSON in the launching intent or the stored user's
 * license, card and verified-spot flags, and restores the saved page index. onPageSelected then
 * keeps the title, button label, button enablement and status-bar color in step with the page.
 * Fragments move forward through pauseLoading and back through resumeLoading. Event-bus
 * subscriptions finish the screen, move forward after an alert, or switch back navigation to the
 * parent, and activity results, permission results and resume refreshes are passed on to the
 * attached fragments.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.common.constant.SignupStep;
import app.event.bus.ClickEvent;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;
import app.event.bus.RefreshEvent;
import app.event.bus.TimeoutEvent;
import app.base.callback.FlagListener;
import app.base.callback.IndexListener;
import app.base.callback.Refreshable;
import app.base.callback.ScrollCallbacks;
import app.base.callback.StateProvider;
import app.ui.pager.PagerItem;
import signup.IdentityPagerAdapter;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui.snackbar.CustomSnackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.group.SpotVerifyingFragment;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

/**
 * 가입 단계(계정, 스팟, 면허증, 카드 등록)를 차례로 보여 주는 화면.
 * 사용자의 등록 상태에 따라 남은 단계만 보여 준다.
 */
@Deprecated
public class SignupStepsActivity extends AppbarActivity implements ViewPager.OnPageChangeListener, FlagListener, IndexListener, ScrollCallbacks {
    /**
     * Bundle key under which onSaveInstanceState stores currentPosition; initToolbar reads it back
     * and clamps it to the page count.
     */
    public static final String STATE_CURRENT_INDEX = "kr.co.priratra.neivee.pager.index";
    public SwipeOptionalViewPager mPager;
    public SignupStepIndicator mStepIndicator;
    public Button btn_next;

    public IdentityPagerAdapter pagerAdapter;
    /**
     * Worked out once in initToolbar. It picks the pages, the step indicator's start, whether back
     * on the first page asks to cancel, and whether finishing from the last page posts a
     * ClickEvent.
     */
    public SignupStep signupType;
    /**
     * Index of the page on screen. onPageSelected updates it, and setEnabledState, pauseLoading,
     * resumeLoading and onNextAction read it.
     */
    public int currentPosition;
    /**
     * Status-bar color animation from the latest updateChrome call; each new call cancels it
     * before replacing it.
     */
    public ValueAnimator colorAnimator;

    /**
     * Parallel to the pager items and indexed by page position, so each list must hold at least as
     * many entries as the adapter has pages.
     */
    public List<String> titles;
    public List<String> buttonTexts;
    /**
     * Set once a RefreshEvent arrives and never cleared in this class. From then on, back press
     * goes up to the parent instead of the cancel prompt or page navigation.
     */
    public boolean deferredFinish = false;

    @Override
    public boolean shouldUpNavigateToParent() {
        // Returns deferredFinish, which stays false until a RefreshEvent has arrived.
        return deferredFinish;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signup_steps);
    }

    public final void setTitleForPage(int position) {
        // Needs titles to be filled by initToolbar first; if there is no action bar, nothing
        // happens.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(titles.get(position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment fragment;
        // Hands the result to every fragment the manager holds, skipping null entries, so a step
        // fragment gets the result of a request it started.
        for (Iterator<Fragment> iterator = fragmentList.iterator(); iterator.hasNext(); ) {
            fragment = iterator.next();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (deferredFinish) {
            navigateUpToParent();
            return;
        }

        // Only on the first page of the full signup does back ask for confirmation, and confirming
        // finishes with the exit transition; every other case uses the default back handling.
        if (mPager.getCurrentItem() == 0 && signupType == SignupStep.BEGINNING) {
            showAlertDialogWithButtons(getString(R.string.alert_ask_cancel_signup),
                R.string.confirm, R.string.cancel, true,
                (d, w) -> supportFinishAfterTransition(), null, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An EnabledEvent with enabled true closes this screen, and in the full signup it first
        // opens SignupCompleteActivity with NEW_TASK and CLEAR_TOP. A null event or enabled false
        // is ignored, and all three subscriptions end at DESTROY.
        addDisposable(EventBus.instance.ofType(EnabledEvent.class)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribe(v -> {
                if (v != null && v.enabled) {
                    if (signupType == SignupStep.BEGINNING) {
                        Intent intent = new Intent(getApplicationContext(), SignupCompleteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppHelper.startWithTransition(this, intent, null);
                    }
                    supportFinishAfterTransition();
                }
            })
        );

        // An expired TimeoutEvent shows an alert whose last callback calls pauseLoading, which
        // moves to the next page or finishes on the last one.
        addDisposable(EventBus.instance.ofType(TimeoutEvent.class)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribe(v -> {
                if (v.expired) showAlertDialogWithButtons(getString(R.string.alert_success_upload_group_image),
                    R.string.confirm, 0, true, null, null, d -> pauseLoading());
            })
        );

        // The only effect of a RefreshEvent is to switch back and up handling to the parent.
        addDisposable(EventBus.instance.ofType(RefreshEvent.class)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribe(v -> deferredFinish = true)
        );
    }

    /**
     * Runs on the action button click wired up in the view binding. It resets the current fragment
     * only when the adapter reports it ready and it is a StateProvider, and otherwise does
     * nothing.
     */
    public void onNextAction() {
        if (pagerAdapter.isItemReady(currentPosition)) {
            Fragment fragment = pagerAdapter.getItem(currentPosition);
            if (fragment instanceof StateProvider) {
                ((StateProvider) fragment).reset();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            int currentItem = mPager.getCurrentItem();
            if (currentItem == 0 && signupType == SignupStep.BEGINNING) {
                showAlertDialogWithButtons(getString(R.string.alert_ask_cancel_signup),
                    R.string.confirm, R.string.cancel, true,
                    (d, w) -> supportFinishAfterTransition(), null, null);
                return true;
            } else {
                // Outside the first full-signup page, up steps back one page only when the current
                // fragment is a StateProvider reporting hasMore and the page is not the first. For
                // example, on page 2 with hasMore true it animates to page 1; otherwise the
                // superclass handles it.
                Fragment fragment = pagerAdapter.getItem(currentItem);
                if (fragment instanceof StateProvider
                    && ((StateProvider) fragment).hasMore()
                    && currentItem > 0) {
                    mPager.setCurrentItem(currentItem - 1, true);
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
    }

    @Override
    public void onPageSelected(int position) {
        // Must be stored before the calls below, because setEnabledState looks up the fragment at
        // currentPosition.
        currentPosition = position;

        setTitleForPage(position);

        // 현재 페이지의 내용에 따라 버튼으로 '다음' 또는 '완료'를 쓴다.
        btn_next.setText(buttonTexts.get(position));

        // In the full signup, reaching page 1 (spot verification) animates the status bar toward
        // the primary color and shows the completion snackbar. Any other page animates back to
        // white only while an animation is still running, and dismisses the snackbar if one
        // exists.
        if (signupType == SignupStep.BEGINNING) {
            // 두 번째 페이지로 오면 가입 완료 안내를 보여 준다.
            if (position == 1) updateChrome(true, false); else {
                if (colorAnimator != null && colorAnimator.isRunning()) updateChrome(false, true);
                if (completionSnackbar != null) completionSnackbar.dismiss();
            }
        }

        // 스팟 인증 페이지에서는 버튼을 항상 활성화한다.
        if (pagerAdapter.getItem(currentPosition) instanceof SpotVerifyingFragment) {
            setEnabledState(true);
        } else {
            setEnabledState(false);
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // On the spot-verification page the button is always enabled whatever the argument, so the
        // setEnabledState(false) calls in pauseLoading and onPageSelected cannot lock it.
        if (pagerAdapter.getItem(currentPosition) instanceof SpotVerifyingFragment) {
            btn_next.setEnabled(true);
        } else {
            this.btn_next.setEnabled(enabled);
        }
    }

    @Override
    public void moveToPage(int progress) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity reopen the same step.
        outState.putInt(STATE_CURRENT_INDEX, currentPosition);
    }

    @Override
    public void pauseLoading() {
        // Before the last page it disables the button and animates to the next page, whose
        // onPageSelected then sets the enablement. On the last page, only REMAIN_GROUP,
        // REMAIN_GROUP_LICENSE and CARD_REGISTERED post a ClickEvent before finishing. For
        // example, REMAIN_GROUP_CARD at position 1 of 2 finishes without one.
        if (currentPosition < pagerAdapter.getCount() - 1) {
            setEnabledState(false);
            mPager.setCurrentItem(currentPosition + 1, true);
        } else {
            if (signupType == SignupStep.REMAIN_GROUP
                || signupType == SignupStep.REMAIN_GROUP_LICENSE
                || signupType == SignupStep.CARD_REGISTERED) {
                EventBus.instance.subject.onNext(new ClickEvent());
            }
            supportFinishAfterTransition();
        }
    }

    @Override
    public void resumeLoading() {
        // Goes back one page, and does nothing on the first page.
        if (currentPosition >= 1) mPager.setCurrentItem(currentPosition - 1, true);
    }

    public CustomSnackbar completionSnackbar;

    /**
     * Animates the status bar over 500 ms from the toolbar's current color to white when toStart
     * is set, or to the primary color otherwise; the color is applied only on Lollipop or later.
     * With call set, it also shows the reused completion snackbar pinned to the top.
     */
    public final void updateChrome(boolean call, boolean toStart) {
        Window window = getWindow();
        // Stays 0 when the toolbar is missing or its background is not a ColorDrawable, so the
        // animation then starts from that value.
        int fromColor = 0;
        if (mToolbar != null && mToolbar.getBackground() instanceof ColorDrawable) {
            fromColor = ((ColorDrawable) mToolbar.getBackground()).getColor();
        }

        int toColor = toStart ? Color.WHITE :
            ResourcesCompat.getColor(getResources(), R.color.primary, getTheme());

        // Cancels the running animation so two animators do not write the status-bar color at the
        // same time.
        if (colorAnimator != null) colorAnimator.cancel();
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor((int) v.getAnimatedValue());
        });
        colorAnimator.start();

        if (call) {
            // Inflated on every call but only used the first time, when completionSnackbar is created.
            View view = View.inflate(this, R.layout.layout_signup_done_msg, null);
            if (completionSnackbar == null) {
                completionSnackbar = CustomSnackbar.make(findViewById(R.id.coordinatorLayout), view,
                    R.string.snack_signup_complete, 3000);
            }

            // On dismissal it animates back to white by calling updateChrome(false, true), which
            // does not show the snackbar again, so the callback never chains into another one.
            CustomSnackbar.SnackbarCallback callback = new CustomSnackbar.SnackbarCallback() {
                @Override public void onDismissed(CustomSnackbar snackbar, int event) {
                    super.handleDismissed(snackbar, event);
                    updateChrome(false, true);
                }
            };

            // 이전에 붙인 콜백은 떼고 새 콜백으로 바꾼다.
            if (completionSnackbar.callback != null) {
                // The snackbar object is reused across calls, so the previous callback is detached
                // first; otherwise each dismissal would run every earlier callback as well.
                completionSnackbar.removeCallback(completionSnackbar.callback);
            }
            completionSnackbar.addCallback(callback);
            completionSnackbar.callback = callback;

            View frameView = completionSnackbar.getView();
            // The cast requires the snackbar view to sit directly in a CoordinatorLayout, and TOP
            // gravity moves it from the bottom to the top of the screen.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameView.getLayoutParams();
            params.gravity = Gravity.TOP;
            frameView.setLayoutParams(params);

            completionSnackbar.show();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // When the adapter has exactly one page, index 0 reapplies that page's button text and
        // title. Any report of index 0 also sends the signup-instantiated broadcast.
        if (index == 0 && pagerAdapter.getCount() == 1) {
            // 버튼 텍스트 적용
            btn_next.setText(buttonTexts.get(index));
            setTitleForPage(index);
        }

        if (index == 0) {
            sendBroadcast(new Intent(getString(R.string.intent_action_signup_instantiated)));
        }
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // A saved index restores the page a recreated activity was on; a fresh start begins at
        // page 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_CURRENT_INDEX);
        } else {
            currentPosition = 0;
        }

        // Adapter를 추가한다.
        if (pagerAdapter == null) {
            // An adapter that already exists is kept, so later calls add items to the same
            // adapter.
            pagerAdapter = new IdentityPagerAdapter(this);
        }

        // 처음엔 비활성화다
        setEnabledState(false);

        // The Identity JSON comes from the intent extra keyed by the class name. If it parses and
        // the profile is not incomplete, the full four-step signup runs; in every other case the
        // stored user decides.
        String json = getIntent().getStringExtra(Identity.class.getName());
        Identity me = json != null
            ? Model.fromJson2(json, Identity.class) : null;
        // 결과 도출
        if (me != null && !me.isProfileIncomplete()) {
            signupType = SignupStep.BEGINNING;
        } else {
            User user = AppPreferences.getUser();
            if (user != null && !user.isLoggedOut()) {
                boolean hasLicense = user.hasLicense();
                boolean cardRegistered = user.isCreditCardRegistered();
                if (user.hasNoVerifiedSpot()) {
                    // With no verified spot: no license and no card gives INITIALIZED (spot,
                    // license, card); license only gives REMAIN_GROUP_CARD (spot, card); card only
                    // gives REMAIN_GROUP_LICENSE (spot, license); both gives REMAIN_GROUP (spot).
                    // The branches below handle a verified spot the same way without the spot
                    // page.
                    signupType = !hasLicense && !cardRegistered
                        ? SignupStep.INITIALIZED
                        : hasLicense && !cardRegistered
                        ? SignupStep.REMAIN_GROUP_CARD
                        : !hasLicense
                        ? SignupStep.REMAIN_GROUP_LICENSE
                        : SignupStep.REMAIN_GROUP;
                } else if (!hasLicense && !cardRegistered) {
                    signupType = SignupStep.GROUP_REQUESTED;
                } else if (hasLicense && !cardRegistered) {
                    signupType = SignupStep.LICENSE_REGISTERED;
                } else if (!hasLicense) {
                    signupType = SignupStep.CARD_REGISTERED;
                } else {
                    signupType = SignupStep.NONE;
                }
            } else {
                // With no stored user or a logged-out one there are no steps to show.
                signupType = SignupStep.NONE;
            }
        }

        // 최종 결과가 NONE이면 남은 단계가 없으니 종료한다
         if (signupType == SignupStep.NONE) {
            // Finishing here skips the rest of the setup, so the pager, titles and button texts
            // are never set for NONE.
            finish();
         } else {
            List<PagerItem> pagerItems = new ArrayList<>();
            Bundle arguments = new Bundle();

            // 단계 안내 화면의 제목들을 적용
            switch (signupType) {
                case BEGINNING:
                    // Pages 0 to 3 read from these resource arrays, so each must hold at least
                    // four entries.
                    titles = Arrays.asList(getResources().getStringArray(R.array.signup_titles));
                    buttonTexts = Arrays.asList(getResources().getStringArray(R.array.signup_button_texts));
                    // All four pages share this one bundle, which carries the Identity JSON and
                    // the creating_account flag.
                    arguments.putString(Identity.class.getName(), json);
                    arguments.putBoolean("creating_account", true);

                    pagerItems.add(new PagerItem(AccountRegistrationFragment.class, arguments, titles.get(0), 0));
                    pagerItems.add(new PagerItem(SpotVerifyingFragment.class, arguments, titles.get(1), 0));
                    pagerItems.add(new PagerItem(LicenseRegistrationFragment.class, arguments, titles.get(2), 0));
                    pagerItems.add(new PagerItem(CreditCardRegistrationFragment.class, arguments, titles.get(3), 0));
                    break;

                case INITIALIZED:
                    String defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Arrays.asList(defaultTitle, defaultTitle, defaultTitle);
                    this.buttonTexts = Arrays.asList(getString(R.string.next), getString(R.string.next), getString(R.string.complete));
                    arguments.putBoolean("creating_account", true);
                    // Only the spot page gets the shared bundle with creating_account; the later
                    // pages get empty bundles.
                    pagerItems.add(new PagerItem(SpotVerifyingFragment.class, arguments, titles.get(0), 0));
                    pagerItems.add(new PagerItem(LicenseRegistrationFragment.class, new Bundle(), titles.get(1), 0));
                    pagerItems.add(new PagerItem(CreditCardRegistrationFragment.class, new Bundle(), titles.get(2), 0));
                    break;

                case REMAIN_GROUP_CARD:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Arrays.asList(defaultTitle, defaultTitle);
                    this.buttonTexts = Arrays.asList(getString(R.string.next), getString(R.string.complete));
                    arguments.putBoolean("creating_account", true);
                    pagerItems.add(new PagerItem(SpotVerifyingFragment.class, arguments, titles.get(0), 0));
                    pagerItems.add(new PagerItem(CreditCardRegistrationFragment.class, new Bundle(), titles.get(1), 0));
                    break;

                case REMAIN_GROUP_LICENSE:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Arrays.asList(defaultTitle, defaultTitle);
                    this.buttonTexts = Arrays.asList(getString(R.string.next), getString(R.string.complete));
                    arguments.putBoolean("creating_account", true);
                    pagerItems.add(new PagerItem(SpotVerifyingFragment.class, arguments, titles.get(0), 0));
                    pagerItems.add(new PagerItem(LicenseRegistrationFragment.class, new Bundle(), titles.get(1), 0));
                    break;

                case GROUP_REQUESTED:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Arrays.asList(defaultTitle, defaultTitle);
                    this.buttonTexts = Arrays.asList(getString(R.string.next), getString(R.string.complete));
                    pagerItems.add(new PagerItem(LicenseRegistrationFragment.class, new Bundle(), titles.get(0), 0));
                    pagerItems.add(new PagerItem(CreditCardRegistrationFragment.class, new Bundle(), titles.get(1), 0));
                    break;

                case LICENSE_REGISTERED:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Collections.singletonList(defaultTitle);
                    this.buttonTexts = Collections.singletonList(getString(R.string.complete));
                    pagerItems.add(new PagerItem(CreditCardRegistrationFragment.class, new Bundle(), titles.get(0), 0));
                    break;

                case CARD_REGISTERED:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Collections.singletonList(defaultTitle);
                    this.buttonTexts = Collections.singletonList(getString(R.string.complete));
                    pagerItems.add(new PagerItem(LicenseRegistrationFragment.class, new Bundle(), titles.get(0), 0));
                    break;

                case REMAIN_GROUP:
                    defaultTitle = getString(R.string.title_signup_remain);
                    this.titles = Collections.singletonList(defaultTitle);
                    this.buttonTexts = Collections.singletonList(getString(R.string.complete));
                    arguments.putBoolean("creating_account", true);
                    pagerItems.add(new PagerItem(SpotVerifyingFragment.class, arguments, titles.get(0), 0));
                    break;

                default:
                    break;
            }

            pagerAdapter.addItems(pagerItems);

            // These are the types whose first page is SpotVerifyingFragment, so the button starts
            // enabled.
            if (signupType == SignupStep.REMAIN_GROUP ||
                signupType == SignupStep.REMAIN_GROUP_CARD ||
                signupType == SignupStep.REMAIN_GROUP_LICENSE ||
                signupType == SignupStep.INITIALIZED) {
                setEnabledState(true);
            }

            // Clamps an index that no longer fits the page count. For example, a saved 3 with two
            // pages becomes 1.
            if (currentPosition >= pagerAdapter.getCount()) {
                currentPosition = pagerAdapter.getCount() - 1;
            }

            // The start passed to the step indicator is 2 for the types that begin at the spot
            // page, 3 for GROUP_REQUESTED and CARD_REGISTERED, 4 for LICENSE_REGISTERED and 1 for
            // BEGINNING. REMAIN_GROUP_CARD keeps 2 and also skips indicator position 3.
            int minPosition = 2;
            switch (signupType) {
                case INITIALIZED:
                case REMAIN_GROUP_LICENSE:
                case REMAIN_GROUP:
                    break;
                case REMAIN_GROUP_CARD:
                    mStepIndicator.setSkipPositions(3);
                    break;
                case GROUP_REQUESTED:
                case CARD_REGISTERED:
                    minPosition = 3;
                    break;
                case LICENSE_REGISTERED:
                    minPosition = 4;
                    break;
                default:
                    minPosition = 1;
                    break;
            }

            mStepIndicator.setMinPosition(minPosition);

            // 네비게이션 멈춤 세팅
            mPager.setEnableSwipe(false);
            mPager.setAdapter(pagerAdapter);
            // An offscreen limit of count minus 1 keeps every page instantiated on both sides of
            // the current one.
            mPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
            mPager.addOnPageChangeListener(this);
            mPager.addOnPageChangeListener(this.mStepIndicator);
            mPager.setCurrentItem(currentPosition, false);

            // Called directly so the title, button text, enablement and indicator are set for the
            // starting page whether or not the pager sends a selection for it.
            onPageSelected(currentPosition);
            mStepIndicator.onPageSelected(currentPosition);
        }
    }
}
