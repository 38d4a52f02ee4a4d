/*
 * Fragment pager adapter for the identity steps that reports page positions to the host activity
 * when that activity implements IndexListener.
 */
package signup;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.base.callback.IndexListener;
import app.base.callback.StateProvider;
import app.ui.pager.FragmentListPagerAdapter;

public class IdentityPagerAdapter extends FragmentListPagerAdapter {
    public IndexListener listener;

    public IdentityPagerAdapter(AppCompatActivity activity) {
        super(activity);
        if (activity instanceof IndexListener) {
            listener = (IndexListener)activity;
        }
    }

    public boolean isItemReady(int position) {
        final Fragment fragment = getItem(position);
        // A page counts as ready only if its fragment is a StateProvider whose canRetry returns
        // true.
        return fragment instanceof StateProvider && ((StateProvider)fragment).canRetry();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The listener hears from every instantiateItem call, after the base class has produced
        // the item.
        if (listener != null) listener.onIndexChanged(position);
        return item;
    }
}
