package app.async;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A Polling operation tied to a {@link Fragment} life-cycle
 * */
public abstract class FragmentPoller<T> extends Poller<T> {
    public Fragment fragment;
    public FragmentPoller(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean isActive() {
        return fragment.isAdded() && !fragment.isRemoving();
    }
}
