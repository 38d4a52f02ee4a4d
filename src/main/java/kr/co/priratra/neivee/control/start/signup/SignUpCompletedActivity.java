/*
 * Shows the final signup screen. On creation it enqueues an analytics job when a logged-in user
 * exists. It then sets the title and two descriptions to suit the current orientation, and sets
 * them again on each configuration change. The back key, the close icon and the home button all
 * navigate up to the parent. Both the parent intent and the guide intent receive the current
 * spot's id and name from putCurrentSpot. The binding class assigns the text fields and routes the
 * button clicks to viewGuide and goHome.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.async.AppHelper;
import app.async.AppPreferences;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.manual.UserManualsActivity;
import kr.co.priratra.neivee.control.service.ScreenStatJob;
import kr.co.priratra.neivee.models.CarsOrder;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;

/**
 * 회원가입 완료
 *
 */

public class SignUpCompletedActivity extends AppbarActivity {

    public TextView tv_title;

    public TextView tv_desc_1;

    public TextView tv_desc_2;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signup_complete2);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        // Shows a close icon in place of the up arrow, although the action still navigates to the
        // parent.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_close);

        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean shouldUpNavigateToParent() {
        return true;
    }

    @Override
    public boolean isScreenTracked() {
        return true;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return getString(R.string.fb_sc_signup_done);
    }

    @Override
    public void onParentIntent(Intent parentIntent) {
        // Adds the spot extras to the parent intent before up-navigation uses it.
        putCurrentSpot(parentIntent);
    }

    /**
     * Picks the first spot in AppHelper's list whose id equals the stored first-spot id. For
     * example, with ids 3 and 7 and a stored 7, the extras are 7 and that spot's name. With no
     * match, the extras are 0 and an empty name.
     */
    public final void putCurrentSpot(Intent intent) {
        List<Spot> spots = AppHelper.getSpots();
        long spotId = AppPreferences.getFirstSpotId();
        long id = 0;
        String name = "";
        for (Spot spot : spots) {
            if (spot.id == spotId) {
                id = spot.id;
                name = spot.name;
                break;
            }
        }

        intent.putExtra("current_spot_id", id);
        intent.putExtra("current_spot_name", name);
    }

    public void viewGuide() {
        Intent intent = new Intent(getApplicationContext(), UserManualsActivity.class);
        // CLEAR_TOP reuses an existing manuals screen in the task and removes the activities above
        // it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putCurrentSpot(intent);
        AppHelper.startWithTransition(SignUpCompletedActivity.this, intent, null);
    }

    public void goHome() {
        navigateUpToParent();
    }

    @Override
    public void onBackPressed() {
        // Back acts like the home button, going to the parent with spot extras instead of simply
        // finishing.
        navigateUpToParent();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTextForOrientation(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = AppPreferences.getUser();
        if (user != null && !user.isLoggedOut()) {
            CarsOrder carsOrder = AppHelper.getCarsOrder();
            // A missing order is treated as a default one. A viewtype of 1 reports "list", and any
            // other value reports "card".
            if (carsOrder == null) carsOrder = new CarsOrder();

            // parameters for analytics
            Intent statIntent = new Intent();
            statIntent.putExtra("user_id", user.id);

            // default is card
            statIntent.putExtra("mode", carsOrder.viewtype == 1 ? "list" : "card");
            // enqueue stat job
            ScreenStatJob.enqueueStatJob(this, statIntent);
        }

        // Runs whether or not a user is logged in, so the texts are always set.
        updateTextForOrientation(getResources().getConfiguration());
    }

    public final void updateTextForOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, line breaks become spaces, so "A\nB" shows as "A B". Portrait sets the
            // resources unchanged, keeping the breaks.
            String title = getString(R.string.desc_signup_done_title2).replaceAll("\n", " ");
            tv_title.setText(title);
            String desc1 = getString(R.string.desc_signup_done_desc1).replace("\n", " ");
            tv_desc_1.setText(desc1);
            String desc2 = getString(R.string.desc_signup_done_desc2).replace("\n", " ");
            tv_desc_2.setText(desc2);
        } else {
            tv_title.setText(R.string.desc_signup_done_title2);
            tv_desc_1.setText(R.string.desc_signup_done_desc1);
            tv_desc_2.setText(R.string.desc_signup_done_desc2);
        }
    }
}
