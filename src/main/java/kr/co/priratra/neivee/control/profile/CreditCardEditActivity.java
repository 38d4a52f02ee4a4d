/*
 * Hosts the credit card registration fragment under an app bar with a close icon and a
 * Registration button. The button is bound by the view binding, and clicks reach onAction, which
 * resets the fragment when it reports that a retry is possible. The button's enabled state is set
 * through setEnabledState, the FlagListener callback. onCreate listens on the event bus until the
 * activity is destroyed and closes the screen when an enabled EnabledEvent arrives.
 */
package kr.co.priratra.neivee.control.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.base.callback.FlagListener;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.CreditCardRegistrationFragment;

public class CreditCardEditActivity extends AppbarActivity implements FlagListener {

    public CreditCardRegistrationFragment registrationFragment;

    public Button btn_action;

    /**
     * Unless one was restored, the fragment is built through the manager's FragmentFactory and
     * tagged with its class name. commitAllowingStateLoss keeps the add from throwing if state was
     * already saved.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_frame_container_with_button);
        FragmentManager fm = getSupportFragmentManager();
        // Finding the fragment by its class-name tag reuses one restored by the FragmentManager,
        // so a recreated activity does not stack a second copy.
        registrationFragment = (CreditCardRegistrationFragment) fm.findFragmentByTag(CreditCardRegistrationFragment.class.getName());
        if (registrationFragment != null) {
            return;
        }
        FragmentFactory factory = fm.getFragmentFactory();
        registrationFragment = (CreditCardRegistrationFragment) factory.instantiate(getClassLoader(), CreditCardRegistrationFragment.class.getName());
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content_frame, registrationFragment, CreditCardRegistrationFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(EventBus.instance.ofType(EnabledEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    // Only events with enabled set to true close the screen; null or disabled
                    // events are ignored.
                    if (event != null && event.enabled) {
                        finish();
                    }
                }));
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        // A close icon replaces the usual up arrow.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        btn_action.setText(R.string.registration);
        btn_action.setTextColor(Color.WHITE);
    }

    public void onAction() {
        // Tapping does nothing unless the fragment exists and canRetry returns true.
        if (registrationFragment != null && registrationFragment.canRetry()) {
            registrationFragment.reset();
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        btn_action.setEnabled(enabled);
    }
}
