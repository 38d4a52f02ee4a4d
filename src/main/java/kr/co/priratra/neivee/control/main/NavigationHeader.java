/*
 * Drives a navigation drawer header that shows either the signed-in user's profile with a spot
 * selector, or the sign-in and sign-up entry points, and tracks which spot is selected. bindUser
 * sorts the user's spots and resolves the current spot from the constructor argument, a stored
 * preference or the first spot. It then fills spotDatas and reports the choice to the hosting
 * activity. The binding class fills the view fields when the constructor calls ButterKnife.bind,
 * and opens a popup list whose adapter calls back into onTimeSelected, which updates
 * selectedSpotId and forwards the pick. Each of the three callback fields stays null unless the
 * activity implements that interface.
 */
package kr.co.priratra.neivee.control.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Setter;

import com.bumptech.glide.Glide;

import app.base.callback.Toggleable;
import app.base.callback.TimeListener;
import app.control.BundleCallback;
import app.common.constant.DrawerMenu;
import app.prefs.PreferenceStore;
import app.async.AppHelper;
import app.async.StringCrypto;
import app.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.group.GroupSelectionActivity;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.control.start.signup.SignupProgressActivity;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotData;
import kr.co.priratra.neivee.models.User;

/**
 * Implements TimeListener so the popup adapter can report a pick back here; the same interface on
 * the activity receives the forwarded pick.
 */
public class NavigationHeader implements TimeListener {
    public Activity activity;
    public View rootView;
    /**
     * Id of the chosen spot, where 0 means none yet; bindUser treats only a positive value as an
     * explicit choice.
     */
    public long selectedSpotId;

    /**
     * Deduplicated spot entries in query_order order, rebuilt on each logged-in bindUser and
     * copied into the popup adapter each time the popup opens.
     */
    public List<SpotData> spotDatas = new ArrayList<>();

    /**
     * Orders spots by ascending query_order; equal orders compare as 0, so the stable
     * Collections.sort keeps their original relative order.
     */
    public Comparator<Spot> spotOrder = (left, right) -> {
        if (left.query_order < right.query_order) {
            return -1;
        } else if (left.query_order == right.query_order) {
            return 0;
        } else {
            return 1;
        }
    };

    public Toggleable drawerHost;
    public TimeListener spotListener;
    public BundleCallback mainNavigator;

    public View v_profile_layout;
    public View v_signin_layout;
    public View v_spot_layout;

    public ImageView iv_profile;
    public TextView tv_empty;
    public TextView tv_current_spot;
    public View v_add_spot;

    public PopupWindow spotPopup;
    public RecyclerView spotList;
    public SpotListAdapter spotAdapter;

    /**
     * rootView must contain every view the binding class requires, because ButterKnife.bind looks
     * each one up and throws if one is absent; rootView itself is read later, when the spot label
     * is clicked.
     */
    public NavigationHeader(Activity activity, View rootView, long selectedSpotId) {
        this.activity = activity;

        if (activity instanceof Toggleable) {
            this.drawerHost = (Toggleable)activity;
        }

        if (activity instanceof TimeListener) {
            this.spotListener = (TimeListener)activity;
        }

        if (activity instanceof BundleCallback) {
            this.mainNavigator = (BundleCallback)activity;
        }

        ButterKnife.bind(this, rootView);

        this.rootView = rootView;
        this.selectedSpotId = selectedSpotId;
    }

    /**
     * A null or logged-out user clears the profile image and shows the sign-in views, leaving
     * spotDatas and the spot label untouched; for a logged-in user a click on the profile opens
     * the settings entry through mainNavigator.
     */
    public void bindUser(User user) {
        boolean loggedIn = false;

        if (user != null && !user.isLoggedOut()) {
            loggedIn = true;

            ImageLoader.loadImageWithPlaceholder(activity, iv_profile, user.image, R.drawable.img_profile_defalt, true);
            ((TextView)v_profile_layout.findViewById(R.id.name)).setText(user.name);

            v_profile_layout.setOnClickListener((view) -> {
                if (mainNavigator != null) {
                    mainNavigator.onResult(DrawerMenu.SETTING, null);
                }
            });
        } else {
            // Clears any Glide load on the image so a previous user's picture does not remain.
            Glide.with(activity).clear(iv_profile);
        }

        visibilitySetter.set(v_profile_layout, loggedIn, 0);
        visibilitySetter.set(v_signin_layout, !loggedIn, 0);
        visibilitySetter.set(tv_empty, !loggedIn, 0);
        visibilitySetter.set(v_spot_layout, loggedIn, 0);

        if (loggedIn) {
            int spotCount = 0;
            String currentSpotName = null;
            List<Spot> mySpots = user.spots;
            // Cleared before the null check, so a user without a spot list ends with an empty
            // selector and the add-spot entry showing.
            spotDatas.clear();

            if (mySpots != null) {
                spotCount = mySpots.size();

                List<Spot> sortedSpots = new ArrayList<>(mySpots);
                Collections.sort(sortedSpots, spotOrder);

                // stored value is either a plain id or an encrypted one
                long cachedSpotId = 0;
                String savedId = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_selected_spot));
                if (savedId != null) {
                    if (savedId.matches("-?\\d+")) {
                        cachedSpotId = Long.parseLong(savedId);
                    } else {
                        // A value that neither is digits nor decrypts to digits leaves
                        // cachedSpotId at 0, which falls through to the first sorted spot below.
                        String spotId = StringCrypto.decrypt(savedId);
                        if (spotId != null && spotId.matches("-?\\d+")) {
                            cachedSpotId = Long.parseLong(spotId);
                        }
                    }
                }

                long currentSpotId = cachedSpotId;

                // A positive id passed to the constructor or set by an earlier pick wins over the
                // stored one.
                if (selectedSpotId > 0) {
                    currentSpotId = selectedSpotId;
                }

                // Example: with no stored value, selectedSpotId 0, and spots id 7 with query_order
                // 2 and id 9 with query_order 1, sortedSpots is [9, 7], so spot 9 becomes current
                // and selected.
                if (currentSpotId == 0 && spotCount > 0) {
                    currentSpotId = sortedSpots.get(0).id;
                    selectedSpotId = currentSpotId;
                }

                boolean found = false;
                for (int i = 0; i < spotCount; i++) {
                    Spot spot = sortedSpots.get(i);
                    SpotData data = new SpotData(spot);
                    // contains relies on SpotData's equals, so an equal entry is added once, while
                    // the id match and name are still checked for every spot.
                    if (!spotDatas.contains(data)) {
                        spotDatas.add(data);
                    }

                    if (spot.id == currentSpotId) {
                        found = true;
                        currentSpotName = spot.name;
                    }
                }

                // A stored id adopted while selectedSpotId was 0 is copied in whether or not the
                // loop found it; otherwise an id missing from the spots is replaced by the first
                // sorted entry. For example, a constructor id of 5 with spots [9, 7] switches the
                // selection to 9 and its name.
                if (selectedSpotId == 0 && currentSpotId > 0) {
                    selectedSpotId = currentSpotId;
                } else if (currentSpotId == selectedSpotId
                        && spotDatas.size() > 0 && !found) {
                    selectedSpotId = spotDatas.get(0).getId();
                    currentSpotName = spotDatas.get(0).getName();
                }
            }

            if (spotDatas.size() > 0) {
                setSpotSelectorVisible(true);
            } else {
                setSpotSelectorVisible(false);
            }


            // The label and the activity callback change only when a name was resolved, so a
            // stored id that matched no spot leaves both as they were.
            if (spotCount > 0 && !TextUtils.isEmpty(currentSpotName)) {
                tv_current_spot.setText(currentSpotName);
                if (spotListener != null) {
                    spotListener.onTimeSelected(selectedSpotId, currentSpotName);
                }
            }
        }
    }

    public void deselectSpotText() {
        tv_current_spot.setSelected(false);
    }

    /**
     * Any view other than the sign-in button opens the signup flow; the drawer is toggled after
     * the launch.
     */
    public void onButtonClicked(View view) {
        Intent intent;

        if (view.getId() == R.id.signin) {
            intent = new Intent(activity, SignInActivity2.class);
        } else {
            intent = new Intent(activity, SignupProgressActivity.class);
        }

        AppHelper.startWithTransition(activity, intent, null);

        if (drawerHost != null) {
            drawerHost.toggle();
        }
    }

    /**
     * Shows the current spot label when there are spots and the add-spot entry otherwise, never
     * both.
     */
    public final void setSpotSelectorVisible(boolean visible) {
        visibilitySetter.set(tv_current_spot, visible, 0);
        visibilitySetter.set(v_add_spot, !visible, 0);
    }

    /**
     * The ButterKnife index is ignored, and false maps to GONE so hidden views take no layout
     * space. As a field initializer it is set before the constructor body runs.
     */
    public final Setter<View, Boolean> visibilitySetter = (view, value, index) ->
            view.setVisibility(value ? View.VISIBLE : View.GONE);

    /**
     * The popup is dismissed first, and the group selection screen starts 250 ms later on the
     * calling thread's looper.
     */
    public void onAddSpotClicked(View view) {
        dismissPopup();

        new Handler().postDelayed(() -> {
                Intent intent = new Intent(activity, GroupSelectionActivity.class);
                AppHelper.startWithTransition(activity, intent, null);
            }, 250);
    }

    /**
     * Called by the popup adapter on a pick: records the id, refreshes the label and the adapter's
     * highlight, closes the popup, then passes the pick on to the activity.
     */
    @Override
    public void onTimeSelected(long spotId, String spotName) {
        selectedSpotId = spotId;
        tv_current_spot.setText(spotName);

        if (spotAdapter != null) {
            spotAdapter.selectedSpotId = selectedSpotId;
            spotAdapter.notifyDataSetChanged();
        }

        dismissPopup();

        if (spotListener != null) {
            spotListener.onTimeSelected(spotId, spotName);
        }
    }

    /**
     * Clears the label's selected state even when no popup has been created yet.
     */
    public void dismissPopup() {
        if (spotPopup != null) {
            spotPopup.dismiss();
        }

        tv_current_spot.setSelected(false);
    }
}
