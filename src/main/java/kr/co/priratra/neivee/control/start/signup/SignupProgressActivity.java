/*
 * Drives an eight-page sign-up wizard in a ViewPager that cannot be swiped, so every page change
 * goes through code. pauseLoading moves forward and jumps over the verification page once the
 * identity is verified. handleBackNavigation and resumeLoading move back. initToolbar builds the
 * pages and restores the saved page index and the Identity held in IdentityViewModel, and
 * onSaveInstanceState writes both back. Every page selection funnels into onPageSelected, which
 * keeps currentPage, the toolbar, the button text and state and the progress bar in step, and a
 * RefreshEvent on the bus ends the flow by opening PostSignUpActivity.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.base.callback.Refreshable;
import app.base.callback.FlagListener;
import app.base.callback.ScrollCallbacks;
import app.base.callback.StateProvider;
import app.base.callback.IndexListener;
import app.base.callback.Selectable;
import app.ui.pager.PagerItem;
import signup.IdentityViewModel;
import signup.IdentityPagerAdapter;
import app.event.bus.RefreshEvent;
import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;
import app.common.constant.DeepLinkUrls;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupSelectionFragment;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class SignupProgressActivity extends AppbarActivity implements ViewPager.OnPageChangeListener,
         FlagListener, IndexListener, ScrollCallbacks {

    public SwipeOptionalViewPager mPager;
    public ProgressBar mProgress;
    public Button btn_next;
    public View appbar_line;

    /**
     * Bundle key for the page index; the Identity JSON is saved beside it under the Identity class
     * name.
     */
    public static final String STATE_CURRENT_INDEX = "kr.co.priratra.neivee.pager.index";

    public IdentityPagerAdapter pagerAdapter;
    /**
     * Index of the page last passed to onPageSelected; pauseLoading and resumeLoading step
     * relative to it, and it is saved across recreation.
     */
    public int currentPage;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signup_steps2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 the progress bar gets a 1dp top margin; mProgress is dereferenced without a
        // check, so it must already be bound by super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgress.getLayoutParams();
            params.topMargin = (int) DensityUtils.dpToPx(this, 1.0F);
            mProgress.setLayoutParams(params);
        }

        // Any RefreshEvent finishes sign-up by opening PostSignUpActivity and closing this screen;
        // bindUntilEvent ends the subscription at DESTROY so a late event cannot act on a
        // destroyed activity.
        addDisposable(EventBus.instance.ofType(RefreshEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((event) -> {
                    AppHelper.startWithTransition(this,new Intent(getApplicationContext(), PostSignUpActivity.class), null);
                    supportFinishAfterTransition();
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button follows the same rules as the system back key.
            case android.R.id.home:
                handleBackNavigation();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * Back handling by page: page 0 asks before cancelling sign-up, and a verification web view
     * with history goes back inside itself first. Page 3 reached with a verified identity returns
     * to page 1, and otherwise the pager steps back only for a StateProvider page whose hasMore is
     * true. A page matching none of these stays where it is.
     */
    public final void handleBackNavigation() {
        int index = mPager.getCurrentItem();

        if (index == 0) {
            showAlertDialogWithButtons(getString(R.string.alert_ask_cancel_signup), R.string.confirm, R.string.cancel,
                    true, (dialog, which) -> supportFinishAfterTransition(), null, null);
        } else {
            Fragment fragment = pagerAdapter.getItem(index);

            if (fragment instanceof IdentityVerificationFragment
                    && ((IdentityVerificationFragment) fragment).webViewHelper != null
                    && ((IdentityVerificationFragment) fragment).webViewHelper.canGoBack()) {
                if (((IdentityVerificationFragment) fragment).webViewHelper.canGoBack())
                    ((IdentityVerificationFragment) fragment).webViewHelper.goBack();
            } else if (index == 3
                    && isIdentified()) {
                // the verification page was skipped on the way forward, so skip it going back too
                moveToPage(index - 2);
            } else {
                // Example: on page 4, a StateProvider page with hasMore true calls resumeLoading,
                // which selects page 3.
                if (fragment instanceof StateProvider) {
                    if (((StateProvider) fragment).hasMore() && index > 0)
                        resumeLoading();
                }
            }
        }
    }

    public IdentityViewModel identityViewModel;

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        Identity identity = null;
        // A saved state restores the page index and the Identity JSON; a missing or empty string
        // leaves identity null, so a fresh Identity is used below.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(STATE_CURRENT_INDEX);

            String serialized = savedInstanceState.getString(Identity.class.getName());
            if (!TextUtils.isEmpty(serialized)) {
                identity = Model.fromJson2(serialized, Identity.class);
            }

        } else {
            currentPage = 0;
        }

        if (pagerAdapter == null) {
            pagerAdapter = new IdentityPagerAdapter(this);
        }

        // The next button starts disabled; onPageSelected enables it when the page is Selectable
        // and reports itself active.
        setEnabledState(false);

        // The activity-scoped view model holds the Identity that isIdentified and
        // onSaveInstanceState read back.
        identityViewModel = ViewModelProviders.of(this).get(IdentityViewModel.class);

        if (identity == null) {
            identity = new Identity();
        }
        identityViewModel.setData(identity);

        // One button label per page, looked up by page index in onPageSelected, so the array needs
        // at least eight entries.
        buttonTexts = Arrays.asList(getResources().getStringArray(R.array.signup_button_texts_v2));

        // Every page receives this same Bundle instance, with creating_account set to true.
        Bundle args = new Bundle();
        args.putBoolean("creating_account", true);

        // This order fixes the index checks elsewhere: 2 is verification, 3 follows it, and 6 and
        // 7 are the last two pages.
        List<PagerItem> pagerItems = new ArrayList<>();
        pagerItems.add(new PagerItem(SignupTermsFragment.class, args, null, 0));                      //0동의해주세요
        pagerItems.add(new PagerItem(GroupSelectionFragment.class, args, null, 0));                    //1소속선택
        pagerItems.add(new PagerItem(IdentityVerificationFragment.class, args, null, 0));             //2본인인증하기
        pagerItems.add(new PagerItem(IdCreationFragment.class, args, null, 0));                       //3기본정보 입력
        pagerItems.add(new PagerItem(EmailRegisterFragment.class, args, null, 0));                    //4아이디 입력
        pagerItems.add(new PagerItem(CreatingPwdFragment.class, args, null, 0));                      //5비밀번호 입력
        pagerItems.add(new PagerItem(RegisterInviterFragment.class, args, null, 0));                  //6추천인 등록하기
        pagerItems.add(new PagerItem(SignupSummaryFragment.class, args, null, 0));                   //7가입정보 확인하기

        pagerAdapter.addItems(pagerItems);

        // Clamps a saved index past the end, e.g. 9 with eight pages becomes 7.
        if (currentPage >= pagerAdapter.getCount())
            currentPage = pagerAdapter.getCount() - 1;

        mPager.setEnableSwipe(false);
        mPager.setAdapter(pagerAdapter);
        // A limit of count - 1 (7 here) keeps every page alive while the pager is shown.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mPager.addOnPageChangeListener(this);

        // onPageSelected is called directly because setCurrentItem reports no change when the page
        // is already current, as page 0 is on a fresh pager; the toolbar, button and progress bar
        // are set either way.
        mPager.setCurrentItem(currentPage, false);
        onPageSelected(currentPage);
    }

    public List<String> buttonTexts;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each non-null fragment in the manager receives the result, including pages that did not
        // make the request, so they must check requestCode.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results fan out to the fragments the same way as activity results.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null)
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Every Refreshable page, including off-screen ones the pager keeps alive, refreshes each
        // time fragments resume.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Refreshable)
                ((Refreshable) fragment).refresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The Identity is stored as JSON under its class name; initToolbar reads it back with the
        // same key and Model.fromJson2.
        if (identityViewModel.getIdentity() != null) {
            String serialized = Model.toJson2(identityViewModel.getIdentity(), Identity.class);
            outState.putString(Identity.class.getName(), serialized);
        }

        outState.putInt(STATE_CURRENT_INDEX, currentPage);
    }

    /**
     * False while the view model has no Identity; pauseLoading and back navigation use it to skip
     * page 2.
     */
    public final boolean isIdentified() {
        return ((identityViewModel.getIdentity() != null) && identityViewModel.getIdentity().isIdentified);
    }

    @Override
    public void setEnabledState(boolean isEnabled) {
        btn_next.setEnabled(isEnabled);
    }

    @Override
    public void moveToPage(int index) {
        mPager.setCurrentItem(index);
    }

    /**
     * Page 0 shows a close icon and later pages a back arrow; only the verification page (2) shows
     * the appbar line and the authentication title, and other pages clear the title with null.
     */
    public final void updateToolbar(int index) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(index == 0 ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);
            appbar_line.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(index == 2 ? getString(R.string.title_authentication) : null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        currentPage = index;
        updateToolbar(index);

        btn_next.setText(buttonTexts.get(index));

        if (mProgress != null) {
            // Each page is worth 12 points: page 0 shows 12 and page 6 shows 84, while page 7
            // would give 96 and is raised to 100.
            int progress = (index + 1) * 12;

            // the last page fills the bar completely
            if (index == 7)
                progress = 100;

            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgress.setProgress(progress, true);
            } else {
                mProgress.setProgress(progress);
            }
        }

        Fragment fragment = pagerAdapter.getItem(index);
        // The verification page loads its web page each time it is selected, but only once its web
        // helper exists and the fragment is visible.
        if (index == 2
                && fragment instanceof IdentityVerificationFragment && ((IdentityVerificationFragment) fragment).webViewHelper != null
                && ((IdentityVerificationFragment) fragment).isVisible()) {
            ((IdentityVerificationFragment) fragment).webViewHelper.loadPage(DeepLinkUrls.verifyUriBuilder().build(),
                    DeepLinkUrls.verifyUri(((IdentityVerificationFragment) fragment).getString(R.string.url_path_verify)));
        }

        // The button follows the page's own isActive flag; a page that is not Selectable leaves
        // the previous enabled state in place.
        if (fragment instanceof Selectable) {
            setEnabledState(((Selectable) fragment).isActive());
        }

        // Pages 2 and 6 hide the shared button; every other page shows it.
        btn_next.setVisibility(index != 2 && index != 6 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Advances one page, or two from page 1 with a verified identity (1 to 3). The button is
     * disabled before the move and re-enabled only when moving from page 6 to the last page,
     * though onPageSelected may change it again for a Selectable page. On the last page it posts a
     * ClickEvent and finishes instead.
     */
    @Override
    public void pauseLoading() {
        if (currentPage < pagerAdapter.getCount() - 1) {
            setEnabledState(false);

            // identity already verified: skip the verification page
            if (currentPage == 1 && isIdentified()) {
                mPager.setCurrentItem(currentPage + 2, true);
            } else {
                if (currentPage == pagerAdapter.getCount() - 2) {
                    setEnabledState(true);
                }
                mPager.setCurrentItem(currentPage + 1, true);
            }
        } else {
            EventBus.instance.subject.onNext(new ClickEvent());
            supportFinishAfterTransition();
        }
    }

    @Override
    public void resumeLoading() {
        // Steps back one page; on page 0 nothing happens.
        if (currentPage >= 1)
            mPager.setCurrentItem(currentPage - 1, true);
    }

    @Override
    public void onIndexChanged(int index) {
        // Acts only for index 0 when the adapter holds a single page, refreshing the toolbar and
        // the button label.
        if (index == 0 && pagerAdapter.getCount() == 1) {
            updateToolbar(index);
            btn_next.setText(buttonTexts.get(index));
        }
    }

    /**
     * Runs on the bound next button; if the current page is ready and is a StateProvider, that
     * page is reset.
     */
    public void onAction() {
        if (pagerAdapter.isItemReady(currentPage)) {
            Fragment fragment = pagerAdapter.getItem(currentPage);
            if (fragment instanceof StateProvider) {
                ((StateProvider) fragment).reset();
            }
        }
    }

}
