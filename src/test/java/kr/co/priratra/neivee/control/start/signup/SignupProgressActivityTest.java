/*
 * Runs the eight-page sign-up pager: terms, group, identity verification, ID, email, password,
 * inviter and summary. Passing the summary creates the account and opens the post-sign-up screen.
 * next clicks the pager's button and asserts the page it lands on, so a refused value shows as
 * staying on the current page. page returns the adapter's fragment at an index, and verify gives
 * the verification page's web client a redirect URL. The first test arrives through an invite link
 * to check that the inviter is filled in. The second walks through refusals, back navigation and
 * an edit from the summary.
 */
package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.LinkActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupSelectionFragment;
import kr.co.priratra.neivee.control.start.signup.groups.SelectiveGroupsSearchingFragment;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SignupProgressActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Each test sets this before any helper runs, since every helper reads it.
     */
    private SignupProgressActivity screen;

    private <T> T page(int index) {
        // An unchecked cast whose type comes from the assignment target or an explicit type
        // argument such as this.<IdCreationFragment>page(3). A wrong index throws
        // ClassCastException at that use.
        return (T) screen.pagerAdapter.getItem(index);
    }

    private void next(int page) {
        screen.btn_next.performClick();
        AppRule.idle();
        // The assertion covers both moving on and staying put. For example, next(3) while on page
        // 3 checks a refusal.
        assertEquals(page, screen.mPager.getCurrentItem());
    }

    private static void press(View view) {
        // Marked pressed so the click looks like a real touch.
        view.setPressed(true);
        view.performClick();
    }

    private static void layout(View view) {
        // EXACTLY specs give the list a full-screen size, so rows get view holders once it is laid
        // out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void pickGroup() {
        GroupSelectionFragment group = page(1);
        // Opens the group search sheet, which is then found by its class-name tag.
        group.getView().findViewById(R.id.btn_input_event).performClick();
        AppRule.idle();
        SelectiveGroupsSearchingFragment sheet = (SelectiveGroupsSearchingFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(SelectiveGroupsSearchingFragment.class.getName());
        layout(sheet.rv_all);
        // Picks row 1 of the full list, then fills the description and moves from page 1 to page
        // 2.
        sheet.rv_all.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRule.idle();
        group.ed_group_desc.setText("Design team");
        next(2);
    }

    /** The verification page's redirect, as its web client sees it. */
    private void verify(String path) {
        IdentityVerificationFragment verify = page(2);
        verify.webViewHelper.client.shouldOverrideUrlLoading(verify.mWebView, verify.webViewHelper.baseUrl + path);
        AppRule.idle();
    }

    private String fieldError(com.google.android.material.textfield.TextInputLayout field) {
        // String.valueOf turns a null error into "null", so a missing error fails the equality
        // instead of throwing.
        return String.valueOf(field.getError());
    }

    private String alert() {
        return String.valueOf(AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theEightPagesCreateTheAccountOfTheInvitedFriendAndOpenThePostSignUpScreen() {
        // The friend opens tester01's invite link, as ShareActivity builds it.
        Uri link = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://" + rule.app.getString(R.string.url_host_web) + "/?inviteID=tester01"))
                .setDomainUriPrefix(rule.app.getString(R.string.dynamic_link_domain_uri)).buildShortDynamicLink().getResult().getShortLink();
        // Opening the short link is expected to start the splash, which is then launched from the
        // intent it produced.
        LinkActivity opened = AppRule.launch(LinkActivity.class, new Intent(Intent.ACTION_VIEW, link));
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class, AppRule.nextStarted(opened));
        // The sign-up action is clicked only once the splash's text layout is fully shown.
        AppRule.await(() -> intro.findViewById(R.id.text_layout).getAlpha() == 1f);
        intro.findViewById(R.id.action_signup).performClick();
        screen = AppRule.launch(SignupProgressActivity.class, AppRule.nextStarted(intro));

        // Presses the select-all box; with it, the account ends with email_marketing true.
        press(this.<SignupTermsFragment>page(0).cb_all);
        next(1);
        pickGroup();
        // A successful redirect moves the pager to page 3 by itself, so no next call is made here.
        verify("/done/0000/tkey-lee-new");
        assertEquals(3, screen.mPager.getCurrentItem());
        this.<IdCreationFragment>page(3).ed_input_id.setText("newbie01");
        next(4);
        this.<EmailRegisterFragment>page(4).ed_input_email.setText("newbie01@example.com");
        next(5);
        this.<CreatingPwdFragment>page(5).ed_input_pwd.setText("password77");
        next(6);
        RegisterInviterFragment inviter = page(6);
        // The inviter page arrives filled with the ID from the link's inviteID parameter.
        assertEquals("tester01", inviter.ed_input_id.getText().toString());
        inviter.btn_done.performClick();
        // btn_done confirms the inviter. next(7) then reaches the summary, and the finish wait
        // covers the account's creation.
        AppRule.idle();
        next(7);
        AppRule.await(screen::isFinishing);

        Intent next = AppRule.nextStarted(screen);
        assertEquals(PostSignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newbie01", AppPreferences.getUser().account_id);
        assertEquals("Lee New", AppPreferences.getUser().name);
        assertEquals("tester01", AppPreferences.getUser().inviter_id);
        assertEquals(true, AppPreferences.getUser().settings.email_marketing);
        // Signing in again as the rule's account shows its invite count raised to 1 by this
        // sign-up.
        assertEquals(1, rule.signIn().user.invite_count);
    }

    @Test
    public void eachPageHoldsTheUserUntilItsValueIsAccepted() {
        // The pager is launched directly here, so the spot list is stored first.
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        screen = AppRule.launch(SignupProgressActivity.class);
        SignupTermsFragment terms = page(0);
        layout(terms.rv_terms);
        // Presses every term row except row 1; this test ends with email_marketing false, unlike
        // the select-all path above.
        for (int row : new int[] {0, 2, 3, 4, 5}) {
            press(terms.rv_terms.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checker));
        }
        next(1);
        pickGroup();
        // A cancelled verification alerts, and after the dismissal the pager is back on page 1, so
        // next(2) enters the verification page again.
        verify("/result/9999");
        assertEquals(screen.getString(R.string.verify_error_cancel), alert());
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        assertEquals(1, screen.mPager.getCurrentItem());
        next(2);
        verify("/done/0000/tkey-lee-new");
        // Back from page 2 returns to page 1. next(3) then lands past verification, so the earlier
        // success still counts.
        screen.onBackPressed();
        assertEquals(1, screen.mPager.getCurrentItem());
        next(3);

        IdCreationFragment id = page(3);
        id.ed_input_id.setText("tester01");
        // An existing ID keeps the pager on page 3 with an error on the field.
        next(3);
        assertEquals(screen.getString(R.string.error_already_existing_id), fieldError(id.til_input_id));
        id.ed_input_id.setText("newbie03");
        next(4);
        EmailRegisterFragment email = page(4);
        email.ed_input_email.setText("newbie03@nowhere");
        // A malformed email keeps the pager on page 4 with the invalid-email error.
        next(4);
        assertEquals(screen.getString(R.string.error_invalid_email2), fieldError(email.til_input_email));
        // An address that already has an account passes this page and is refused only when the
        // summary is passed at page 7.
        email.ed_input_email.setText("tester01@example.com");
        next(5);
        CreatingPwdFragment password = page(5);
        password.ed_input_pwd.setText("letters only");
        // A letters-only password keeps the pager on page 5.
        next(5);
        password.ed_input_pwd.setText("password77");
        next(6);
        RegisterInviterFragment inviter = page(6);
        inviter.ed_input_id.setText("nobody99");
        inviter.btn_done.performClick();
        AppRule.idle();
        assertEquals(screen.getString(R.string.error_invalid_inviter_id), fieldError(inviter.til_input_id));
        // The skip button moves past the rejected inviter.
        inviter.getView().findViewById(R.id.btn_skip).performClick();
        AppRule.idle();

        next(7);
        assertEquals(screen.getString(R.string.alert_already_exist_email), alert());
        // tv_edit on the summary's email row returns to the email page, whose earlier fragment is
        // edited again.
        this.<SignupSummaryFragment>page(7).row_email.findViewById(R.id.tv_edit).performClick();
        AppRule.idle();
        email.ed_input_email.setText("newbie03@example.com");
        // The pages after the email are walked again up to the inviter, which is skipped once
        // more.
        next(5);
        next(6);
        inviter.getView().findViewById(R.id.btn_skip).performClick();
        AppRule.idle();
        next(7);
        AppRule.await(screen::isFinishing);
        // The account is created with the edited address, not the refused one.
        assertEquals("newbie03@example.com", AppPreferences.getUser().email);
        assertFalse(AppPreferences.getUser().settings.email_marketing);
    }
}
