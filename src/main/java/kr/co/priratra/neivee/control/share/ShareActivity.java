/*
 * Shows the invitation page with the user's invite totals and the fixed merit tiers. When a
 * ValueChangedEvent names a target app's package and activity, it builds a short Firebase Dynamic
 * Link that carries the user's account id and sends the invite text straight to that activity.
 * applyUser has to store userPair before such an event arrives, because the link and the message
 * both read it. A logged-out user is sent home instead.
 */
package kr.co.priratra.neivee.control.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.core.util.Pair;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import logging.Logger;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.common.constant.DrawerMenu;
import app.event.bus.EventBus;
import app.client.core.base.event.InviteApplyEvent;
import app.event.bus.ValueChangedEvent;
import app.ui2.TextHelper;
import app.async.UriRouter;
import share.ShareSheetFragment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.models.User;

/**
 * Shares invitation page
 */
public class ShareActivity extends DrawerMenuActivity{
    public static final int REQUEST_CODE = 101;

    public TextView tv_head;
    public Pair<String, String> userPair;

    @Override
    public int getLayoutResId(){
        return R.layout.activity_share;
    }

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.SHARE;
    }

    @Override
    public void initToolbar(@Nullable Bundle deliverable) {
        super.initToolbar(deliverable);

        // share message
        StringBuilder builder = new StringBuilder();
        // The four info strings are joined with single line breaks, with no break after the last
        // one.
        builder.append(getString(R.string.share_info1));
        builder.append("\n").append(getString(R.string.share_info2));
        builder.append("\n").append(getString(R.string.share_info3));
        builder.append("\n").append(getString(R.string.share_info4));

        TextView tv_content = findViewById(R.id.infos);
        tv_content.setText(builder);

        // merits
        bindMerit(findViewById(R.id.merit1), 1, 5);
        bindMerit(findViewById(R.id.merit2), 2, 10);
        bindMerit(findViewById(R.id.merit3), 3, 15);
    }

    public final void bindMerit(View view, int count, int percent) {
        ((TextView)view.findViewById(R.id.count)).setText(getString(R.string.share_neighbor_count, count));
        // Builds the percent text, such as 10 followed by the percent string, before formatting it
        // into the merit text.
        StringBuilder builder = new StringBuilder(String.valueOf(percent));
        builder.append(getString(R.string.percent));
        ((TextView)view.findViewById(R.id.save)).setText(getString(R.string.share_merits, builder));
    }

    @Override
    public void applyUser(User user) {
        super.applyUser(user);
        if (loggedIn) {
            // Stores the name and account id for the sharing handler.
            userPair = Pair.create(user.name, user.account_id);
            String desc = getString(R.string.share_summary, user.invite_count, TextHelper.formatNumber(user.inviter_reward + user.invitee_reward));
            // The part between the first and last line break of the summary, such as the invite
            // count line, is resized with TextHelper using size 40 and the true flag.
            int start = desc.indexOf("\n");
            int end = desc.lastIndexOf("\n");
            SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
            TextHelper.setAbsoluteSize(ssb, start + 1, end, 40, true);
            tv_head.setText(ssb);
        } else {
            goHome();
        }
    }

    @Override
    public void observeData() {
        super.observeData();
        addDisposable(
            EventBus.instance.ofType(ValueChangedEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ev -> {
                    // The event's key holds the target app's package and its value the activity to
                    // launch in that app.
                    final String shrPackage = ev.key;
                    final String shrActivity = ev.value;

                    showProgressDialog(getString(R.string.msg_wait), false);
                    DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();

                    // with invite params
                    String inviteId = userPair.second;
                    Resources resources = App.appContext.getResources();
                    // The link is https on the web host, with an empty path segment and the
                    // invitee's account id as the inviteID query parameter.
                    Uri link = new Uri.Builder().scheme("https")
                            .authority(resources.getString(R.string.url_host_web))
                            .appendPath("")
                            .appendQueryParameter("inviteID", inviteId)
                            .build();
                    linkBuilder.setLink(link);
                    linkBuilder.setDomainUriPrefix(getString(R.string.dynamic_link_domain_uri));
                    // Android clients below version code 174 are told by the link to update first.
                    linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                            .setMinimumVersion(174)
                            .build());
                    linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(getString(R.string.ios_bundle_id))
                            .setAppStoreId(getString(R.string.ios_appstore_id))
                            .setCustomScheme(getString(R.string.ios_scheme))
                            .build());
                    linkBuilder.setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder()
                            .setForcedRedirectEnabled(true)
                            .build());
                    linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(getString(R.string.share_invitee_subject_short))
                            .setDescription(getString(R.string.share_invitee_desc_short))
                            .setImageUrl(Uri.parse(getString(R.string.share_image_link)))
                            .build());

                    // The completion listener is tied to this activity, and the progress dialog is
                    // dismissed whether the link succeeds or fails.
                    linkBuilder.buildShortDynamicLink().addOnCompleteListener(this, task -> {
                        dismissProgressDialog();
                        if (task.isSuccessful()) {
                            ShortDynamicLink shortLink = task.getResult();
                            final Uri uri = shortLink != null ? shortLink.getShortLink() : null;
                            if (uri != null) {
                                StringBuilder shrBuilder = new StringBuilder();
                                // The description uses the name twice, then the account id, then
                                // the short link.
                                final String description = getString(R.string.share_invitee_description, userPair.first, userPair.first, userPair.second, uri.toString());
                                ShareCompat.IntentBuilder shrIntentBuilder = ShareCompat.IntentBuilder.from(this);
                                // Gmail and email packages get an rfc822 message with a full
                                // subject; every other app gets plain text that starts with the
                                // bracketed short subject and a blank line.
                                if (shrPackage.contains("android.gm") || shrPackage.contains("android.email")) {
                                    shrIntentBuilder.setType("message/rfc822");
                                    shrIntentBuilder.setSubject(getString(R.string.share_invitee_subject));
                                    shrBuilder.append(description);
                                } else {
                                    shrIntentBuilder.setType("text/plain");
                                    shrBuilder.append(getString(R.string.format_bracket, getString(R.string.share_invitee_subject_short)));
                                    shrBuilder.append("\n\n").append(description);
                                }

                                Intent shrIntent = shrIntentBuilder.setText(shrBuilder.toString()).getIntent();
                                // Setting the component sends the intent straight to the chosen
                                // app's activity, with no system chooser.
                                shrIntent.setComponent(new ComponentName(shrPackage, shrActivity));
                                startActivity(shrIntent);
                            }
                        } else {
                            // On failure the exception is only printed and no share is started.
                            Exception e = task.getException();
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });
                }));
    }

    public void onSharing() {
        ShareSheetFragment f = new ShareSheetFragment();
        f.show(getSupportFragmentManager(), ShareSheetFragment.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs only for results of this request code that are not RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_OK) {
            Logger.log("Failed or canceled for sending...");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // The behavior arrives as an enum ordinal and defaults to DEFAULT's ordinal.
        UriRouter.Behavior behavior = UriRouter.Behavior.values()[i.getIntExtra("behavior", UriRouter.Behavior.DEFAULT.ordinal())];
        if (UriRouter.Behavior.REDIRECT_INVITE == behavior) {
            EventBus bus = EventBus.instance;
            // An invite redirect publishes an InviteApplyEvent on the shared bus subject.
            bus.subject.onNext(new InviteApplyEvent(true));
        }
        logAnalyticsEvent("menu_invitation", null);
    }
}
