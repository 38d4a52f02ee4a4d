/*
 * Deprecated version of the signup-complete screen. It shows one welcome text built from the
 * logged-in user's name and the name of that user's first spot, joining the lines in landscape.
 * Its analytics job, spot extras and up-navigation match SignUpCompletedActivity. Its manual and
 * look-around buttons are wired by the companion binding to viewManual and goHome.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

@Deprecated
public class SignupCompleteActivity extends AppbarActivity {

    public TextView tv_welcome;

    /**
     * Stays null when no logged-in user exists, and is passed to the welcome format as null.
     */
    public String userName;

    /**
     * Taken from the user's own spot list, unlike putCurrentSpot, which matches the stored
     * first-spot id. It stays null when that list is null or empty.
     */
    public String spotName;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signup_complete);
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
        putCurrentSpot(parentIntent);
    }

    /**
     * Falls back to id 0 and an empty name when no spot in AppHelper's list has the stored
     * first-spot id.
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

    public void viewManual() {
        Intent intent = new Intent(getApplicationContext(), UserManualsActivity.class);
        // CLEAR_TOP reuses an existing manuals screen in the task instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putCurrentSpot(intent);
        AppHelper.startWithTransition(SignupCompleteActivity.this, intent, null);
    }

    public void goHome() {
        navigateUpToParent();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the parent with spot extras, the same as the look-around button.
        navigateUpToParent();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWelcomeText(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = AppPreferences.getUser();
        if (user != null && !user.isLoggedOut()) {
            userName = user.name;
            List<Spot> spots = user.spots;
            if (spots != null && spots.size() >= 1) {
                spotName = spots.get(0).name;
            }

            CarsOrder carsOrder = AppHelper.getCarsOrder();
            if (carsOrder == null) {
                carsOrder = new CarsOrder();
            }

            // parameters for analytics
            Intent statIntent = new Intent();
            statIntent.putExtra("user_id", user.id);

            // default is card
            statIntent.putExtra("mode", carsOrder.viewtype == 1 ? "list" : "card");
            // enqueue stat job
            ScreenStatJob.enqueueStatJob(this, statIntent);
        }

        // Runs after the name fields are filled, so the first text already includes them when a
        // user exists.
        updateWelcomeText(getResources().getConfiguration());
    }

    public final void updateWelcomeText(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the formatted text's line breaks become spaces, for example "Hi\nSpot"
            // becomes "Hi Spot"; portrait keeps them.
            String welcome = getString(R.string.desc_signup_done_title, userName, spotName);
            welcome = welcome.replace("\n", " ");
            tv_welcome.setText(welcome);
        } else {
            tv_welcome.setText(getString(R.string.desc_signup_done_title, userName, spotName));
        }
    }

}
