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
import org.robolectric.shadows.ShadowToast;

import app.async.UriRouter;
import app.ui.pager.FragmentListPagerAdapter;
import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** The coupon titles shown on a tab: 0 the coupons to take, 1 the user's own. */
    private static List<String> titles(CouponsActivity coupons, int tab) {
        RecyclerView list = ((FragmentListPagerAdapter) coupons.tabsController.mViewPager.getAdapter())
                .fragments.get(tab).getView().findViewById(R.id.recyclerview);
        // Laid out now: a screen under another one is not drawn until it comes back.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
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
        assertEquals(List.of("1,000 won off"), titles(coupons, 0));

        ((RecyclerView) coupons.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.action).performClick();
        Intent termsIntent = AppRule.nextStarted(coupons);
        TermsWithCouponActivity terms = AppRule.launch(TermsWithCouponActivity.class, termsIntent);
        assertFalse(terms.action_button.isEnabled());
        terms.checkBox.performClick();
        terms.action_button.performClick();
        assertTrue(terms.isFinishing());
        shadowOf(coupons).receiveResult(termsIntent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        AppRule.idleFor(1000);
        assertEquals(rule.app.getString(R.string.alert_success_register_coupon), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        confirmDialog();

        assertEquals(1, coupons.tabsController.currentIndex);
        assertEquals(List.of("10% off your next rental", "1,000 won off"), titles(coupons, 1));
    }

    @Test
    public void aCodeIsRedeemedAndAnUnknownOneRefused() {
        rule.signIn();
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class);
        coupons.findViewById(R.id.add_btn).performClick();
        CouponRegisterActivity register = AppRule.launch(CouponRegisterActivity.class, AppRule.nextStarted(coupons));

        register.ed_code.setText("WINTER1");
        register.btn_register.performClick();
        AppRule.idleFor(2000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(rule.app.getString(R.string.toast_invalid_or_duplicated_coupon_code), toast.getText().toString());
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
        Intent link = UriRouter.resolveIntent(rule.app, Uri.parse("neivee://content/coupon_ad/3"));
        CouponsActivity coupons = AppRule.launch(CouponsActivity.class, link);

        coupons.tabsController.mTabLayout.getTabAt(1).select();
        AppRule.idleFor(1000);

        assertEquals(List.of("10% off your next rental", "2,000 won off"), titles(coupons, 1));
    }
}
