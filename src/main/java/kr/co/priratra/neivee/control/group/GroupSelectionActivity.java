/*
 * A registration screen where the spot comes from a search dialog and the user adds a detail text.
 * A chosen spot arrives through the SpotViewModel observer, which sets selectedSpot and fills the
 * group field, the hint and the address line. Text watchers set up in initToolbar reveal the
 * detail inputs once a group name is present, and enable the next button only when both fields
 * have text. onRegisterClicked posts the spot through ApiClient.registerSpot, stores it locally on
 * success, opens GroupRegistrationActivity and finishes this screen. A TimeoutEvent marked expired
 * also closes it.
 */
package kr.co.priratra.neivee.control.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.phrase.Phrase;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.FlagListener;
import app.spot.select.SpotViewModel;
import app.event.bus.EventBus;
import app.event.bus.TimeoutEvent;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.groups.SelectiveGroupsSearchingFragment;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class GroupSelectionActivity extends AppbarActivity implements FlagListener {
    public CompatEditText ed_selected_group;
    public TextView tv_group_desc;
    public TextView tv_group_address;
    public AppCompatEditText ed_group_desc;
    public Button action_button;
    /**
     * The last spot delivered by the SpotViewModel; it is null until then, which makes
     * onRegisterClicked do nothing.
     */
    public Spot selectedSpot;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_group_selection);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_close);
    }

    /**
     * FlagListener callback; it only enables or disables the action button.
     */
    @Override
    public void setEnabledState(boolean postfix) {
        action_button.setEnabled(postfix);
    }

    /**
     * Opens the search dialog; this screen's form is updated only in the SpotViewModel observer in
     * onCreate.
     */
    public void findGroup() {
        final SelectiveGroupsSearchingFragment searchingFragment = new SelectiveGroupsSearchingFragment();
        searchingFragment.show(getSupportFragmentManager(), SelectiveGroupsSearchingFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // Update the form whenever a group is selected
        final SpotViewModel vm = ViewModelProviders.of(this).get(SpotViewModel.class);

        // Each delivery replaces selectedSpot and rewrites the form. Setting the group text fires
        // the watcher from initToolbar, which reveals the detail label and field.
        vm.observe(this, spot -> {
            selectedSpot = spot;

            // If the spot doesn't have a placeholder text, show default description.
            ed_group_desc.setHint(spot.detail_placeholder_text == null ? getString(R.string.hint_groups_regidence) : spot.detail_placeholder_text);

            ed_selected_group.setText(spot.name);
            // The address line is shown only for a non-empty address; otherwise it is hidden, so
            // an earlier spot's address does not remain.
            if(selectedSpot != null && !TextUtils.isEmpty(selectedSpot.address)) {
                tv_group_address.setText(getString(R.string.desc_selected_group_address, selectedSpot.address));
                tv_group_address.setVisibility(View.VISIBLE);
            }else{
                tv_group_address.setVisibility(View.GONE);
            }
        });

        // Finish this screen once the event is flagged as expired
        addDisposable(EventBus.instance.ofType(TimeoutEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    // The subscription is bound until DESTROY.
                    if (event.expired) {
                        finish();
                    }
                }));
    }

    public void onRegisterClicked() {

        // postFix is true only with a selected spot and both trimmed fields non-empty; otherwise
        // the click does nothing and shows no error. Worked case: a chosen spot with a detail of "
        // " trims to empty and is ignored.
        boolean postFix = false;
        if (selectedSpot != null) {
            String input_address = TextHelper.getTrimmedText(ed_selected_group);
            String input_detail = TextHelper.getTrimmedText(ed_group_desc);

            postFix = !(TextUtils.isEmpty(input_address) || TextUtils.isEmpty(input_detail));
        }

        if (postFix) {

            // All three inputs stay disabled until a failure re-enables them through
            // setInputsEnabled.
            if (action_button != null) action_button.setEnabled(false);
            if (ed_group_desc != null) ed_group_desc.setEnabled(false);
            if (ed_selected_group != null) ed_selected_group.setEnabled(false);

            final long userId = AppPreferences.getUserId();
            // A stored user id of 0 or less logs the user out and closes the screen before any
            // request is sent.
            if (userId <= 0) {
                showToast(getString(R.string.toast_error_no_profile));
                AppPreferences.logout();
                finish();
                return;
            }

            showProgressDialog(getString(R.string.msg_processing), false);
            // Sends the trimmed detail text for selectedSpot.id.
            io.reactivex.Completable req = ApiClient.getInstance().registerSpot(userId, selectedSpot.id, TextHelper.getTrimmedText(ed_group_desc));
            if (req == null) {
                throw new IllegalArgumentException("No completable object.");
            }
            // Bound until DESTROY, so a result still arrives while the screen is only stopped.
            addDisposable(req.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(() -> {
                        // The selected spot is stored as it is, with no lookup; after 1200 ms the
                        // dialog closes and registration opens.
                        AppPreferences.addSpot(selectedSpot);
                        new Handler().postDelayed(() -> {
                            dismissProgressDialog();
                            final Intent intent = new Intent(getApplicationContext(), GroupRegistrationActivity.class);
                            intent.putExtra("creating_account", false);
                            intent.putExtra("spot_id", selectedSpot.id);
                            intent.putExtra("from_profile_settings", true);
                            AppHelper.startWithTransition(this, intent, null);
                            // Unlike AddGroupActivity2, this screen finishes once registration has
                            // been started.
                            supportFinishAfterTransition();

                        }, 1200);
                    }, new ApiErrorHandler(this) {
                        @Override
                        public void handleError(final boolean isGeneralError, final kr.co.priratra.neivee.models.response.Error errorRes, final Throwable t) {
                            // Every failure closes the dialog and re-enables the inputs first.
                            GroupSelectionActivity.this.dismissProgressDialog();
                            GroupSelectionActivity.setInputsEnabled(GroupSelectionActivity.this, true);

                            // Only general errors go further. Codes 401501 and 401502 get their
                            // own alerts and are not logged; any other error is logged with the
                            // user id, the spot id and the message, and a generic alert follows.
                            if (isGeneralError) {
                                if (errorRes != null) {
                                    if (errorRes.code == 401501) {
                                        GroupSelectionActivity.this.showAlertDialog(GroupSelectionActivity.this.getString(R.string.alert_error_invalid_spot));
                                        return;
                                    } else if (errorRes.code == 401502){
                                        GroupSelectionActivity.this.showAlertDialog(GroupSelectionActivity.this.getString(R.string.alert_error_already_added_spot));
                                        return;
                                    }
                                }

                                final String msg = Phrase.from(GroupSelectionActivity.this, R.string.report_err_add_group)
                                        .put(GroupSelectionActivity.this.getString(R.string.report_key_user_id), String.valueOf(userId))
                                        .put(GroupSelectionActivity.this.getString(R.string.report_key_spot_id), String.valueOf(GroupSelectionActivity.this.selectedSpot.id))
                                        .put(GroupSelectionActivity.this.getString(R.string.report_key_msg), errorRes != null ? errorRes.code + " : " + errorRes.message : t.toString())
                                        .format().toString();
                                GroupSelectionActivity.this.logException(new Exception(msg));

                                GroupSelectionActivity.this.showAlertDialog(GroupSelectionActivity.this.getString(R.string.alert_failed_register_spotgroup));
                            }
                        }
                    }));

        }
    }



    @Override
    public void initToolbar(Bundle state) {
        super.initToolbar(state);
        action_button.setText(R.string.action_next);

        // The button starts disabled; only the detail watcher below turns it on.
        setEnabledState(false);


        // The field is marked read-only through CompatEditText; its text is set by the
        // SpotViewModel observer.
        ed_selected_group.setReadOnly(true);

        // Selected group
        ed_selected_group.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // fill is true when the group text is empty, which hides the detail label and
                // field; any group name reveals them.
                boolean fill = TextUtils.isEmpty(s);

                tv_group_desc.setVisibility(fill ? View.GONE : View.VISIBLE);
                ed_group_desc.setVisibility(fill ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Group details
        ed_group_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns on only when the detail has text and a group name is present.
                // Worked case: typing "a" with no group keeps it off, and clearing the detail
                // turns it off again. A change to the group field alone does not run this check.
                if (!TextUtils.isEmpty(s)) {
                    boolean existGroups = !TextUtils.isEmpty(ed_selected_group.getText());
                    if (existGroups) {
                        setEnabledState(true);
                    } else {
                        setEnabledState(false);
                    }
                } else {
                    setEnabledState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // While the detail field shows an error its label is disabled; otherwise the label is
        // enabled and its selected state follows focus.
        ed_group_desc.setOnFocusChangeListener((v, hasFocus) -> {
            if (ed_group_desc.getError() != null) {
                tv_group_desc.setEnabled(false);
            } else {
                tv_group_desc.setEnabled(true);
                tv_group_desc.setSelected(hasFocus);
            }
        });

    }

    /**
     * Static so that the anonymous error handler can restore all three inputs; each one is
     * null-checked for views cleared by unbind.
     */
    public static void setInputsEnabled(GroupSelectionActivity that, boolean enabled) {
        if (that.action_button != null) that.action_button.setEnabled(enabled);
        if (that.ed_group_desc != null) that.ed_group_desc.setEnabled(enabled);
        if (that.ed_selected_group != null) that.ed_selected_group.setEnabled(enabled);
    }


}
