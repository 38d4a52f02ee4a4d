/*
 * Base for registration pages that share one Identity through an activity-scoped
 * IdentityViewModel. onActivityCreated fetches the view model from the host activity and delivers
 * each update to onIdentityChanged while this fragment's view is alive. Subclasses also get a
 * lazily created local Identity and alert helpers that only show something inside a BaseActivity.
 */
package signup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.base.callback.Selectable;

import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.models.Identity;

/**
 * Fragment that participates in displaying a registration data.
 */
public abstract class IdentityFragment extends TextFieldFragment implements Selectable {
    public IdentityViewModel viewModel;

    public Identity identity;

    @NonNull
    public Identity getIdentity() {
        // Creates and stores an empty Identity on the first call, so it never returns null.
        return identity != null ? identity : (identity = new Identity());
    }

    public abstract void onIdentityChanged(Identity identity);

    public void showMessage(CharSequence message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showAlertDialog(message);
        }
    }

    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle b) {
        super.onActivityCreated(b);

        if (getActivity() != null) {
            // Acquire the IdentityViewModel and set up a Data Observer.
            viewModel = ViewModelProviders.of(getActivity()).get(IdentityViewModel.class);
            viewModel.observe(getViewLifecycleOwner(), this::onIdentityChanged);
        }
    }
}
