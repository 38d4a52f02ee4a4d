package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.signup.groups.GroupSelectionFragment;
import kr.co.priratra.neivee.control.start.signup.groups.SelectiveGroupsSearchingFragment;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SignupProgressActivityTest {
    @Rule public AppRule rule = new AppRule();

    private SignupProgressActivity screen;

    private void next(int page) {
        screen.btn_next.performClick();
        AppRule.idle();
        assertEquals(page, screen.mPager.getCurrentItem());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theEightPagesCreateTheAccountAndOpenThePostSignUpScreen() {
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        AppRule.await(() -> intro.findViewById(R.id.text_layout).getAlpha() == 1f);
        intro.findViewById(R.id.action_signup).performClick();
        screen = AppRule.launch(SignupProgressActivity.class, AppRule.nextStarted(intro));

        SignupTermsFragment terms = (SignupTermsFragment) screen.pagerAdapter.getItem(0);
        terms.cb_all.setPressed(true);
        terms.cb_all.performClick();
        next(1);

        GroupSelectionFragment group = (GroupSelectionFragment) screen.pagerAdapter.getItem(1);
        group.getView().findViewById(R.id.btn_input_event).performClick();
        AppRule.idle();
        SelectiveGroupsSearchingFragment sheet = (SelectiveGroupsSearchingFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(SelectiveGroupsSearchingFragment.class.getName());
        layout(sheet.rv_all);
        sheet.rv_all.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRule.idle();
        group.ed_group_desc.setText("Design team");
        next(2);

        IdentityVerificationFragment verify = (IdentityVerificationFragment) screen.pagerAdapter.getItem(2);
        verify.webViewHelper.client.shouldOverrideUrlLoading(verify.mWebView, verify.webViewHelper.baseUrl + "/done/0000/tkey-lee-new");
        AppRule.idle();
        assertEquals(3, screen.mPager.getCurrentItem());

        ((IdCreationFragment) screen.pagerAdapter.getItem(3)).ed_input_id.setText("newbie01");
        next(4);
        ((EmailRegisterFragment) screen.pagerAdapter.getItem(4)).ed_input_email.setText("newbie01@example.com");
        next(5);
        ((CreatingPwdFragment) screen.pagerAdapter.getItem(5)).ed_input_pwd.setText("password77");
        next(6);
        RegisterInviterFragment inviter = (RegisterInviterFragment) screen.pagerAdapter.getItem(6);
        inviter.ed_input_id.setText("tester01");
        inviter.btn_done.performClick();
        AppRule.idle();
        assertEquals(7, screen.mPager.getCurrentItem());
        screen.btn_next.performClick();
        AppRule.await(screen::isFinishing);

        Intent next = AppRule.nextStarted(screen);
        assertEquals(PostSignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newbie01", AppPreferences.getUser().account_id);
        assertEquals("Lee New", AppPreferences.getUser().name);
        assertEquals("tester01", AppPreferences.getUser().inviter_id);
    }
}
