/*
 * Lets a logged-in user pick one spot they have not registered yet and submit it with a detail
 * text. onCreate builds spotList from all known spots minus the user's own. onCurrentSpotClicked
 * shows that list in a drop-down and passes this activity to the adapter as both listeners.
 * onTimeSelected and onVerified set or clear spotId and keep the adapter's selectedSpotId in step
 * with it. onRegisterClicked validates the input and posts it through ApiClient.registerSpot; on
 * success it stores the spot locally and, after a pause, opens GroupRegistrationActivity. A
 * group-verify broadcast closes the screen; its receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package kr.co.priratra.neivee.control.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.phrase.Phrase;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.TimeListener;
import app.fenvodor.FenvoDorDoneListener;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.TextHelper;
import app.util.common.AppUtils;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.SpotsAdapter;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotData;
import kr.co.priratra.neivee.models.User;

/**
 * Activity for adding a spot group
 */
public class AddGroupActivity2 extends AppbarActivity implements TimeListener, FenvoDorDoneListener {
    /**
     * Created by onCurrentSpotClicked from the popup layout, not bound from the activity layout.
     */
    public RecyclerView spotListView;
    /**
     * These three views are bound by AddGroupActivity2_ViewBinding and set back to null by its
     * unbind.
     */
    public TextView tv_current_spot;
    public AppCompatEditText et_detail;
    public Button btn_action;

    /**
     * Id of the chosen spot; 0 means nothing is chosen, which onRegisterClicked rejects unless the
     * adapter holds a positive selection. onTimeSelected sets it and onVerified resets it.
     */
    public long spotId;
    /**
     * Built on the first click and then reused; dismissing it keeps the instance.
     */
    public PopupWindow spotPopup;
    public SpotsAdapter spotAdapter;

    /**
     * Filled once in onCreate and copied into the adapter only when the popup is first built, so
     * later changes to this list do not reach the drop-down.
     */
    public List<SpotData> spotList = new ArrayList<>(); // Spots the user has not registered yet

    @Override
    public void setContentLayout () {
        setContentView(R.layout.activity_add_spotgroup);
    }

    /**
     * Also works before the popup exists; then only the selected state of tv_current_spot is
     * cleared.
     */
    public final void dismissSpotPopup() {
        if (spotPopup != null) spotPopup.dismiss();
        tv_current_spot.setSelected(false);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }

    /**
     * Clears the choice: spotId goes back to 0, the prompt text and normal colour state list
     * return, the adapter highlight moves to 0 and the popup closes. This also replaces the
     * accent-colour error text that onRegisterClicked may have left.
     */
    @Override
    public void onVerified() {
        spotId = 0;

        tv_current_spot.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.s_txt_add_group_current, getTheme()));

        tv_current_spot.setText(R.string.prompt_group_long);
        tv_current_spot.setActivated(false);

        // The adapter exists only after the popup has been opened once.
        if (spotAdapter != null) {
            spotAdapter.selectedSpotId = spotId;
            spotAdapter.notifyDataSetChanged();
        }

        dismissSpotPopup();
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Registered before the login check, so when finish() runs below, onDestroy still has a
        // matching registration to remove.
        registerReceiver(groupVerifyReceiver, new IntentFilter(getString(R.string.intent_action_group_verify)));

        List<Spot> allSpots;
        List<Spot> userSpots;
        allSpots = AppHelper.getSpots();
        User user = AppPreferences.getUser();
        // With no logged-in user there is nothing to filter against, so the screen closes before
        // spotList is built.
        if (user == null || user.isLoggedOut()) {
            finish();
            return;
        }

        userSpots = user.spots;

        // Worked case: all spots with ids 1, 2, 3 and user spots holding id 2 leave spotList with
        // ids 1 and 3. The inner scan is linear, so the work grows with all spots times user
        // spots.
        int count = allSpots.size();
        for (int i = 0; i < count; i++) {
            final Spot spot = allSpots.get(i);

            SpotData data = new SpotData(spot);

            // Skip spots that are already in the list
            if (spotList.contains(data)) continue;

            boolean matching = false;
            for (Spot each : userSpots) {
                // Matches on id alone.
                if (each.id == data.getId()) {
                    matching = true;
                    break;
                }
            }

            if (!matching) spotList.add(data);
        }
    }

    // Show or hide the drop-down list of spots to choose from.
    public void onCurrentSpotClicked() {
        //noinspection ConstantConditions
        if (spotPopup != null && spotListView != null) {
            // A click while the popup is showing closes it. If the popup exists but is hidden,
            // control falls through and shows it again with the adapter contents unchanged.
            if (spotPopup.isShowing()) {
                dismissSpotPopup();
                return;
            }
        } else {
            // Init popup views
            View root = View.inflate(this, R.layout.view_spot_popup_list, null);
            // Popup views are built only on this first path; an existing spotAdapter is reused.
            spotListView = root.findViewById(R.id.recyclerview);
            spotListView.setLayoutManager(new LinearLayoutManager(this));
            spotListView.setHasFixedSize(true);

            if (spotAdapter == null) spotAdapter = new SpotsAdapter();

            // The adapter is seeded with the current spotId and this activity as both listeners,
            // then refilled from spotList.
            spotAdapter.selectedSpotId = spotId;
            spotAdapter.spotListener = this;
            spotAdapter.promptListener = this;
            spotAdapter.spots.clear();
            spotAdapter.spots.addAll(spotList);
            spotAdapter.notifyDataSetChanged();
            spotListView.setAdapter(spotAdapter);


            spotPopup = new PopupWindow(root);
            final int[] loc = new int[2];
            tv_current_spot.getLocationOnScreen(loc);
            final int ch = tv_current_spot.getMeasuredHeight();
            final int cw = tv_current_spot.getMeasuredWidth();
            // Falls back to a width from DensityUtils and AppUtils when the view has not been
            // measured yet and reports 0.
            final int width = (cw > 0) ? cw : (DensityUtils.getScreenWidth(this) - AppUtils.actionBarHeight(this));
            // Available height is DensityUtils.getScreenHeight(this) minus the view's top on screen
            // and its height.
            final int height = DensityUtils.getScreenHeight(this) - loc[1] - ch;
            // Worked case: an item height of 48 px and 5 spots give 240 px. With 1000 px free
            // below the view the popup is 240 px tall, while 30 spots (1440 px) are capped at 1000
            // px.
            final int adapterHeight = getResources().getDimensionPixelSize(R.dimen.dropdownListPreferredItemHeight) * spotAdapter.getItemCount();
            int popupHeight = adapterHeight >= height ? height : adapterHeight;
            spotPopup.setWidth(width);
            spotPopup.setHeight(popupHeight);
            // Outside touches and focus let a tap elsewhere or the back key dismiss the popup,
            // which runs the dismiss listener below.
            spotPopup.setOutsideTouchable(true);

            spotPopup.setFocusable(true);
            spotPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                spotPopup.setElevation(10);

            // Clear the selected state when the drop-down is dismissed.
            spotPopup.setOnDismissListener(() -> tv_current_spot.setSelected(false));
        }


        // The selected state marks the label while the list is open; the dismiss listener and
        // dismissSpotPopup clear it.
        tv_current_spot.setSelected(true);
        spotPopup.showAsDropDown(tv_current_spot, 0, 0);
    }


    /**
     * Closes this screen when the group-verify broadcast arrives; the action check repeats the
     * filter used at registration.
     */
    public BroadcastReceiver groupVerifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(getString(R.string.intent_action_group_verify))) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(groupVerifyReceiver);
        super.onDestroy();
    }

    public void onRegisterClicked() {
        String detail = TextHelper.getTrimmedText(et_detail);
        boolean valid = true;
        // A choice counts if either spotId or the adapter's selectedSpotId is positive. Worked
        // case: spotId 0 with no adapter yet puts the error text in tv_current_spot in the accent
        // colour. The detail field is checked only once a spot passes.
        if (spotId == 0 && !(spotAdapter != null && spotAdapter.selectedSpotId > 0)) {
            tv_current_spot.setTextColor(ResourcesCompat.getColor(getResources(), R.color.accent_1, getTheme()));

            tv_current_spot.setText(R.string.error_invalid_group);
            valid = false;
        } else if (TextUtils.isEmpty(detail)) {
            et_detail.setError(getString(R.string.error_invalid_group_detail));
            et_detail.requestFocus();
            valid = false;
        }


        if (valid) {

            // The inputs stay disabled until handleError re-enables them; success leaves them
            // disabled.
            if (btn_action != null) btn_action.setEnabled(false);
            if (et_detail != null) et_detail.setEnabled(false);

            final long userId = AppPreferences.getUserId();
            // A stored user id of 0 or less aborts before any request: the user is logged out and
            // the screen closes.
            if (userId <= 0) {
                showToast(getString(R.string.toast_error_no_profile));
                AppPreferences.logout();
                finish();
                return;
            }

            showProgressDialog(getString(R.string.msg_processing), false);
            io.reactivex.Completable req = ApiClient.getInstance().registerSpot(userId, spotId, TextHelper.getTrimmedText(et_detail));
            if (req == null) {
                // A null request is thrown as an exception, not reported to the user.
                throw new IllegalArgumentException("No completable object.");
            }

            // Bound until DESTROY, so callbacks still arrive while the screen is stopped.
            addDisposable(req.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(() -> {
                        // The stored spot is looked up in spotList by spotId. After a 1200
                        // ms pause the progress dialog closes and registration opens; this screen
                        // itself is not finished here.
                        for (SpotData data : spotList) if (data.getId() == spotId) AppPreferences.addSpot(data.getSpot());
                        // Handler() uses the current thread's looper, which is the main thread
                        // because the result is observed there.
                        new Handler().postDelayed(() -> {
                            dismissProgressDialog();

                            final Intent intent = new Intent(getApplicationContext(), GroupRegistrationActivity.class);
                            intent.putExtra("creating_account", false);
                            intent.putExtra("spot_id", spotId);
                            intent.putExtra("from_profile_settings", true);
                            AppHelper.startWithTransition(this, intent, null);

                        }, 1200);
                    }, new ApiErrorHandler(this) {
                        @Override
                        public void handleError(final boolean isGeneralError, final kr.co.priratra.neivee.models.response.Error errorRes, final Throwable t) {
                            // Every failure closes the dialog and re-enables the inputs before the
                            // kind of error is examined.
                            AddGroupActivity2.this.dismissProgressDialog();
                            AddGroupActivity2.setInputsEnabled(AddGroupActivity2.this, true);

                            // Only general errors are handled further here; for the others this
                            // method does nothing more.
                            if (isGeneralError) {
                                if (errorRes != null) {
                                    // These two server codes get their own alerts and are not
                                    // logged.
                                    if (errorRes.code == 401501) {
                                        AddGroupActivity2.this.showAlertDialog(AddGroupActivity2.this.getString(R.string.alert_error_invalid_spot));
                                        return;
                                    } else if (errorRes.code == 401502){
                                        AddGroupActivity2.this.showAlertDialog(AddGroupActivity2.this.getString(R.string.alert_error_already_added_spot));
                                        return;
                                    }
                                }

                                // Any other general error is logged with the user id, the spot id
                                // and either the server code and message or the throwable's text,
                                // and then a generic failure alert is shown.
                                final String msg = Phrase.from(AddGroupActivity2.this, R.string.report_err_add_group)
                                        .put(AddGroupActivity2.this.getString(R.string.report_key_user_id), String.valueOf(userId))
                                        .put(AddGroupActivity2.this.getString(R.string.report_key_spot_id), String.valueOf(AddGroupActivity2.this.spotId))
                                        .put(AddGroupActivity2.this.getString(R.string.report_key_msg), errorRes != null ? errorRes.code + " : " + errorRes.message : t.toString())
                                        .format().toString();
                                AddGroupActivity2.this.logException(new Exception(msg));

                                AddGroupActivity2.this.showAlertDialog(AddGroupActivity2.this.getString(R.string.alert_failed_register_spotgroup));
                            }
                        }
                    })
            );
        }
    }

    @Override
    public void initToolbar(Bundle state) {
        super.initToolbar(state);
        // btn_action must already be bound when this runs, or this line throws.
        btn_action.setText(R.string.action_register);
    }

    /**
     * Static so that the anonymous ApiErrorHandler can restore the inputs; the null checks cover
     * views cleared by unbind.
     */
    public static void setInputsEnabled(AddGroupActivity2 that, boolean enabled) {
        if (that.btn_action != null) that.btn_action.setEnabled(enabled);
        if (that.et_detail != null) that.et_detail.setEnabled(enabled);
    }


    /**
     * Records a choice: it stores the id, shows the name with the normal colour state list in the
     * activated state, moves the adapter highlight and closes the popup. It also replaces any
     * error text left by onRegisterClicked.
     */
    @Override
    public void onTimeSelected(long id, String name) {
        spotId = id;

        tv_current_spot.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.s_txt_add_group_current, getTheme()));

        tv_current_spot.setText(name);
        tv_current_spot.setActivated(true);

        if (spotAdapter != null) {
            spotAdapter.selectedSpotId = spotId;
            spotAdapter.notifyDataSetChanged();
        }

        dismissSpotPopup();


    }
}
