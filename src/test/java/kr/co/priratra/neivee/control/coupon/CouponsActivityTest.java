/*
 * Tests the coupon screen's two tabs against the test backend: taking a coupon after agreeing to
 * its terms, redeeming codes, following an ad coupon link, refusing a coupon already taken
 * elsewhere, and the condition text a coupon row builds. Tab lists are read by forcing a measure
 * and layout on the tab's RecyclerView and collecting the titles of the rows it has made.
 * confirmDialog dismisses the latest dialog and then idles for the work that follows.
 */
package kr.co.priratra.neivee.control.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.async.UriRouter;
import app.coupon.CouponListAdapter;
import app.network.api.ApiClient;
import app.ui.pager.FragmentListPagerAdapter;
import app.ui2.DateUtils;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Coupon;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** The coupon list on a tab: 0 the coupons to take, 1 the user's own. */
    private static RecyclerView list(CouponsActivity coupons, int tab) {
        // The adapter's fragments are in tab order, so the tab index picks the fragment whose list
        // is read.
        RecyclerView list = ((FragmentListPagerAdapter) coupons.tabsController.mViewPager.getAdapter())
                .fragments.get(tab).getView().findViewById(R.id.recyclerview);
        // Laid out now: a screen under another one is not drawn until it comes back.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // The list is measured at its own current size with EXACTLY specs and laid out at its
        // current bounds, so only its rows are laid out anew.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list;
    }

    /** The coupon titles shown on a tab. */
    private static List<String> titles(CouponsActivity coupons, int tab) {
        RecyclerView list = list(coupons, tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Rows without a title view are skipped, so the list holds only coupon titles.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idleFor(1000);
    }

    @Test
    public void aCouponWithTermsIsTakenAfterTheAgreementAndShowsInMyCoupons() {
        rule.signIn();
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class);
        // Tab 0 holds the single coupon there is to take, and its row shows the word to take it.
        assertEquals(List.of("1,000 won off"), titles(coupons, 0));
        assertEquals(View.VISIBLE, list(coupons, 0).getChildAt(0).findViewById(R.id.available_text).getVisibility());

        ((RecyclerView) coupons.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.action).performClick();
        // findViewById on the activity returns the first matching list in the view tree, tab 0's
        // here; its row action starts the terms screen.
        Intent termsIntent = AppRule.nextStarted(coupons);
        TermsWithCouponActivity terms = AppRule.launch(TermsWithCouponActivity.class, termsIntent);
        // The action stays disabled until the agreement box is ticked.
        assertFalse(terms.action_button.isEnabled());
        terms.checkBox.performClick();
        terms.action_button.performClick();
        assertTrue(terms.isFinishing());
        // Robolectric does not hand a finished activity's result to its caller, so the terms
        // screen's result intent is passed in through receiveResult.
        shadowOf(coupons).receiveResult(termsIntent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        AppRule.idleFor(1000);
        assertEquals(rule.app.getString(R.string.alert_success_register_coupon), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        confirmDialog();

        // After success the screen switches to tab 1, where the new coupon is listed after the one
        // the user already had.
        assertEquals(1, coupons.tabsController.currentIndex);
        assertEquals(List.of("10% off your next rental", "1,000 won off"), titles(coupons, 1));
        // A coupon already taken shows its uses left, not the word to take it.
        assertEquals(View.GONE, list(coupons, 1).getChildAt(0).findViewById(R.id.available_text).getVisibility());
    }

    @Test
    public void aCodeIsRedeemedAndAnUnknownOneRefused() {
        rule.signIn();
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class);
        coupons.findViewById(R.id.add_btn).performClick();
        CouponRegisterActivity register = AppRule.launch(CouponRegisterActivity.class, AppRule.nextStarted(coupons));

        // An unknown code shows the invalid-or-duplicated toast and keeps the register screen
        // open; a known one later closes it after its dialog.
        register.ed_code.setText("WINTER1");
        register.btn_register.performClick();
        AppRule.idleFor(2000);
        assertEquals(rule.app.getString(R.string.toast_invalid_or_duplicated_coupon_code), AppRule.toast());
        assertFalse(register.isFinishing());

        register.ed_code.setText("spring3000");
        register.btn_register.performClick();
        AppRule.idleFor(3000);
        confirmDialog();

        assertTrue(register.isFinishing());
        assertEquals(List.of("10% off your next rental", "3,000 won off"), titles(coupons, 1));
    }

    @Test
    public void theAdCouponLinkPutsTheCouponInMyCoupons() {
        rule.signIn();
        // UriRouter turns the neivee coupon_ad link for coupon 3 into an intent for this screen,
        // which puts the 2,000 won coupon into the user's coupons.
        Intent link = UriRouter.resolveIntent(rule.app, Uri.parse("neivee://content/coupon_ad/3"));
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class, link);

        // Selecting tab 1 makes the user's own coupons the list to read.
        coupons.tabsController.mTabLayout.getTabAt(1).select();
        AppRule.idleFor(1000);

        assertEquals(List.of("10% off your next rental", "2,000 won off"), titles(coupons, 1));
    }

    @Test
    public void aCouponTakenMeanwhileElsewhereIsRefused() {
        rule.signIn();
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class);
        // Coupon 4 is taken straight through the API, outside the screen, before the screen tries
        // to take it too.
        ApiClient.getInstance().getCouponInstances(4).blockingFirst();
        CouponsFragment tab = (CouponsFragment) ((FragmentListPagerAdapter) coupons.tabsController.mViewPager.getAdapter()).fragments.get(0);

        // onActivityResult is called by hand with REQ_TERMS, RESULT_OK and coupon_id 4, the result
        // the terms screen would give.
        tab.onActivityResult(CouponsFragment.REQ_TERMS, Activity.RESULT_OK, new Intent().putExtra("coupon_id", 4L));
        AppRule.idleFor(1000);

        assertEquals(rule.app.getString(R.string.toast_invalid_or_duplicated_coupon_code), AppRule.toast());
        // The refusal keeps the pager on tab 0 instead of moving to the user's coupons.
        assertEquals(0, coupons.tabsController.mViewPager.getCurrentItem());
    }

    /** Spot and model ids are named through the screen, weekday code 7 is Sunday, times are cut to minutes. */
    @Test
    public void aCouponsConditionsNameItsSpotsModelsAndDays() {
        rule.signIn();
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class);
        Coupon coupon = new Coupon();
        coupon.spots = List.of(1L, 3L);
        // Model id 0 is shown as the localized word for all models.
        coupon.car_models = List.of(0L);
        coupon.discount_type = Coupon.DISCOUNT_AMOUNT_TYPE;
        coupon.discount_min_purchase = 10000;
        coupon.cond_overlap_type = Coupon.OVERLAP_TYPE_EXC;
        // The overlap is in minutes: 90 becomes 90 * 60000 = 5,400,000 ms, formatted by
        // DateUtils.formatDuration in the expected text.
        coupon.cond_weekday_overlap = 90;
        coupon.cond_weekday_from_code = 7;
        coupon.cond_weekday_from_time = "09:30:00";
        coupon.cond_weekday_until_code = 1;
        coupon.cond_weekday_until_time = "18:00:00";
        CouponListAdapter adapter = new CouponListAdapter(coupons, List.of(coupon), R.layout.layout_coupon_row);
        // The row is created with the activity's list as parent and bound by hand, so the test
        // reads one row without any scrolling or layout.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(coupons.findViewById(R.id.recyclerview), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);

        assertEquals("Spots: Forest Tower,Harbour Office\nCar models: " + rule.app.getString(R.string.all)
                + "\nMinimum payment: 10,000 won\nReservations lying within Sun 09:30 – Mon 18:00, for at least "
                + DateUtils.formatDuration(90 * 60000L),
                ((CouponListAdapter.CouponViewHolder) row).cell.tv_condition.getText().toString());
    }
}
