/*
 * Shows the terms-agreement step of the signup pager with a PolicyTermsAdapter2 list and an
 * agree-all checkbox, and reports to the host through FlagListener whether it may proceed. The
 * step counts as complete only when the adapter says everything is agreed. Leaving the step writes
 * the chosen terms level into the shared identity. Restoring an identity turns its settings value
 * back into checkbox and adapter state.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.callback.FlagListener;
import app.base.callback.ScrollCallbacks;
import signup.IdentityFragment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;

public class SignupTermsFragment extends IdentityFragment
        implements PolicyTermsAdapter2.AllCheckedListener, PolicyTermsAdapter2.PolicyStateListener {

    public RecyclerView rv_terms;
    public AppCompatCheckBox cb_all;
    public PolicyTermsAdapter2 termsAdapter;

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_terms_agreement, container, false);
    }

    @Override
    public void onViewBound(View contentView) {
        rv_terms.setLayoutManager(new LinearLayoutManager(getContext()));
        termsAdapter = new PolicyTermsAdapter2(contentView.getContext());
        termsAdapter.allCheckedListener = this;
        termsAdapter.policyStateListener = this;

        rv_terms.setAdapter(termsAdapter);
        cb_all.setChecked(false);

        cb_all.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                termsAdapter.setAllSelected(isChecked, false);
            }

            boolean filled = termsAdapter.isAllAgreed();
            if (getContext() instanceof FlagListener) {
                ((FlagListener) getContext()).setEnabledState(filled);
            }
        });
    }

    public void onPolicyStateChanged(boolean allAgreed) {
        if (getContext() instanceof FlagListener) {
            ((FlagListener) getContext()).setEnabledState(allAgreed);
        }
    }

    @Override
    public boolean isActive() {
        return termsAdapter!=null && termsAdapter.isAllAgreed();
    }

    @Override
    public void reset() {
        Identity account = getIdentity();
        account.settings = termsAdapter.allSelected ?
                Identity.TERMS_ALL : Identity.TERMS_MIN;

        if (viewModel!=null) viewModel.setData(account);
        if (getActivity() instanceof ScrollCallbacks) {
            ((ScrollCallbacks) getActivity()).pauseLoading();
        }
    }

    @Override
    public void onIdentityChanged(Identity id) {
        this.identity = id;
        if (id==null || termsAdapter==null) return;

        if (id.settings == Identity.TERMS_ALL) {
            cb_all.setChecked(true);
            termsAdapter.setAllSelected(true, false);
        }
        else if (id.settings == Identity.TERMS_MIN) {
            cb_all.setChecked(false);
            termsAdapter.setAllSelected(false, true);
        }
        else {
            cb_all.setChecked(false);
            termsAdapter.setAllSelected(false, false);
        }
    }
}
