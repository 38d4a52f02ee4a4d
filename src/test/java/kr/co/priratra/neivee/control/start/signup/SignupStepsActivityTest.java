package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.group.SpotVerifyingFragment;
import testing.AppRule;

/** The older sign-up: terms screen, identity screen, then the steps pager's one-page account form. */
@RunWith(RobolectricTestRunner.class)
public class SignupStepsActivityTest {
    @Rule public AppRule rule = new AppRule();

    private static void tap(View view) {
        view.performClick();
        AppRule.idle();
    }

    @Test
    public void theOlderScreensCreateTheAccountAndGoOnToTheSpotProof() {
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        SignupTermsActivity terms = AppRule.launch(SignupTermsActivity.class);
        terms.cb_all.setPressed(true);
        terms.cb_all.performClick();
        tap(terms.btn_done);
        IdentityVerifyingActivity verify = AppRule.launch(IdentityVerifyingActivity.class, AppRule.nextStarted(terms));
        verify.webViewHelper.client.shouldOverrideUrlLoading(verify.mWebView, verify.webViewHelper.baseUrl + "/auth/0000/tkey-lee-new");
        AppRule.idle();
        SignupStepsActivity steps = AppRule.launch(SignupStepsActivity.class, AppRule.nextStarted(verify));

        AccountRegistrationFragment form = (AccountRegistrationFragment) steps.pagerAdapter.getItem(0);
        form.et_id.setText("newbie02");
        tap(form.getView().findViewById(R.id.id_checker));
        form.et_email.setText("newbie02");
        form.et_email_domain.setText("example.com");
        form.et_pwd.setText("password77");
        form.et_pwd_confirm.setText("password77");
        tap(form.tv_current_group);
        form.spotListView.measure(0, 0);
        form.spotListView.layout(0, 0, 1080, 1920);
        tap(form.spotListView.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1));
        form.et_group_detail.setText("Sales");
        tap(steps.btn_next);

        assertEquals("newbie02", AppPreferences.getUser().account_id);
        assertEquals("newbie02@example.com", AppPreferences.getUser().email);
        assertEquals(1, steps.mPager.getCurrentItem());
        assertEquals(SpotVerifyingFragment.class, steps.pagerAdapter.getItem(1).getClass());
    }
}
