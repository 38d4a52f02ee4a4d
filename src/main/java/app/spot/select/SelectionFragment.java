/*
 * Base fragment that reads the activity-scoped SelectionViewModel and passes each non-null
 * selection to the subclass's onSelected. Since the model is obtained from the activity, all
 * fragments of that activity share one instance, and the observer is registered with the
 * fragment's view lifecycle owner.
 */
package app.spot.select;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.base.fragment.BaseFragment;

/**
 * 선택 결과를 받아 처리하는 베이스 프레그먼트.
 */
public abstract class SelectionFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an attached activity no observer is registered at all.
        if (getActivity() != null) {
            final SelectionViewModel model = ViewModelProviders.of(getActivity()).get(SelectionViewModel.class);
            //noinspection Convert2MethodRef
            model.observe(getViewLifecycleOwner(), selection -> {
                if (selection != null) {
                    onSelected(selection);
                }
            });
        }
    }

    public abstract void onSelected(@NonNull Selection2 selection);
}
