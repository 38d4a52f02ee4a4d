/*
 * Shows the policy terms in a list with an agree-all checkbox, and opens identity verification
 * once the user continues. The adapter reports changes through the two listener interfaces, which
 * mirror the agree-all state into the checkbox and enable or disable the done button. The checkbox
 * listener in turn pushes a user's tap down to every item. The screen closes itself when an active
 * ToggleEvent arrives on the event bus.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.event.bus.ToggleEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;

import java.util.Iterator;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Identity;

@Deprecated
public class SignupTermsActivity extends AppbarActivity implements PolicyTermsAdapter.AllCheckedListener, PolicyTermsAdapter.PolicyStateListener {

    public RecyclerView rv_terms;
    public AppCompatCheckBox cb_all;
    public PolicyTermsAdapter termsAdapter;
    public Button btn_done;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_signup_terms);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
        Button action_btn = findViewById(R.id.action_button);
        action_btn.setText(R.string.action_go_authentication);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to DESTROY, so the subscription ends with the activity. Events that are null or
        // inactive are ignored.
        addDisposable(EventBus.instance.ofType(ToggleEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (event!=null && event.active) {
                        finish();
                    }
                }));
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        // The checkbox starts unchecked and the done button disabled until the adapter reports
        // that everything is agreed.
        super.initToolbar(savedInstanceState);
        rv_terms.setLayoutManager(new LinearLayoutManager(this));
        termsAdapter = new PolicyTermsAdapter(this);
        rv_terms.setAdapter(termsAdapter);
        cb_all.setChecked(false);
        btn_done.setEnabled(false);
    }

    @Override
    public void onSetupComplete() {
        // Only a real press propagates the new state to allSelected and to every item; setChecked
        // calls from onAllChecked skip that step, which stops an item change from overwriting the
        // others. Both paths recompute the done button from isAllAgreed.
        cb_all.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                PolicyTermsAdapter adapter = this.termsAdapter;
                adapter.allSelected = isChecked;
                Iterator<PolicyTermsAdapter.TermItem> iterator = adapter.items.iterator();
                while (iterator.hasNext()) {
                    iterator.next().agreed = isChecked;
                }
                adapter.notifyDataSetChanged();
            }

            boolean filled = termsAdapter.isAllAgreed();
            btn_done.setEnabled(filled);
        });
    }

    @Override
    public void onAllChecked(boolean allSelected) {
        cb_all.setChecked(allSelected);
    }

    @Override
    public void onPolicyStateChanged(boolean allAgreed) {
        btn_done.setEnabled(allAgreed);
    }

    public void onNext() {
        // The terms level passed on is TERMS_ALL when everything was selected and TERMS_MIN
        // otherwise. creating_account is always set to true here.
        Intent intent = new Intent(getApplicationContext(), IdentityVerifyingActivity.class);
        intent.putExtra("terms",
                termsAdapter.allSelected ? Identity.TERMS_ALL : Identity.TERMS_MIN);

        intent.putExtra("creating_account", true);
        AppHelper.startWithTransition(this, intent, null);
    }
}
