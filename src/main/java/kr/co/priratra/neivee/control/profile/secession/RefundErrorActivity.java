/*
 * Shows the activity_disable_refund layout under an action bar with its title hidden. gotoHome
 * publishes an AutoLockEvent and then navigates up to the parent.
 */
package kr.co.priratra.neivee.control.profile.secession;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import app.event.bus.AutoLockEvent;
import app.event.bus.EventBus;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class RefundErrorActivity extends AppbarActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_disable_refund);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void gotoHome() {
        // The event goes onto the shared EventBus subject before navigation starts.
        EventBus.instance.subject.onNext(new AutoLockEvent(true));
        navigateUpToParent();
    }
}
