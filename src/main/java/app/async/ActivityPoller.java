package app.async;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A Polling operation tied to an {@link Activity} life-cycle
 * */
public abstract class ActivityPoller<T> extends Poller<T> {
    public Activity activity;
    public ActivityPoller(@NonNull Activity activity) {
        this.activity = activity;
    }
    @Override
    public boolean isActive() {
        return !activity.isFinishing();
    }
}
