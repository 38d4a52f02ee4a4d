/*
 * Shows a post-signup screen that either goes on to group registration for the user's first saved
 * spot or returns to the parent screen. Skip, back and up all lead to the parent. onParentIntent
 * fills the parent intent with the matching spot's id and name. initToolbar bolds and colors part
 * of the description text.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.models.Spot;

public class PostSignUpActivity extends AppbarActivity {
    public long spotId;

    @Override public void setContentLayout() {
        setContentView(R.layout.activity_post_signup);
    }

    @Override public void setupActionBar(@NonNull ActionBar bar) {
        super.setupActionBar(bar);
        bar.setHomeAsUpIndicator(R.drawable.ic_menu_close);
        bar.setDisplayShowTitleEnabled(false);
    }

    @Override public void onParentIntent(Intent navigationIntent) {
        List<Spot> list = AppHelper.getSpots();

        // The field holds the stored id. The local spotId below shadows it and stays 0, with an
        // empty name, when no listed spot matches, so those are the values sent in that case.
        spotId = AppPreferences.getFirstSpotId();

        long spotId = 0;
        String spotName = "";
        for (Spot s : list) {
            if(s.id == this.spotId) {
                spotId = s.id;
                spotName = s.name;
                break;
            }
        }

        navigationIntent.putExtra("current_spot_id", spotId);
        navigationIntent.putExtra("current_spot_name", spotName);
    }

    @Override public boolean shouldUpNavigateToParent() {
        return true;
    }

    public void goNextStep() {
        spotId = AppPreferences.getFirstSpotId();
        Intent intent = new Intent(getApplicationContext(), GroupRegistrationActivity.class);
        intent.putExtra("spot_id", spotId);
        AppHelper.startWithTransition(this, intent, null);
        // Finishing after the transition removes this screen, so going back from group
        // registration does not return here.
        supportFinishAfterTransition();
    }

    @Override public void onBackPressed() {
        navigateUpToParent();
    }

    public void skip() {
        navigateUpToParent();
    }

    @Override public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // highlight the text between the first and the last line break
        String desc = getString(R.string.desc_post_signup);
        // Example: for "Top\nMiddle\nEnd", start is 3 and end is 10, so the span covers the first
        // line break and "Middle". The resource must contain a line break, since indexOf returns
        // -1 without one.
        int start = desc.indexOf("\n");
        int end = desc.lastIndexOf("\n");

        SpannableStringBuilder text = new SpannableStringBuilder(desc);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextHelper.setForegroundColor(text, start, end, R.color.sec_01);
        ((TextView) findViewById(R.id.tv_desc)).setText(text);
    }
}
