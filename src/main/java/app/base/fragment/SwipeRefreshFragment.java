/*
 * Fragment base that wires a SwipeRefreshController to its root view and the activity's app bar
 * once the view exists. It attaches in onViewCreated and detaches before the base teardown in
 * onDestroyView; the reloading flag is reset to false on every attach.
 */
package app.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;

public abstract class SwipeRefreshFragment<T> extends BaseFragment {

    @Nullable
    public SwipeRefreshController swipeRefresh;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        reloading = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the app bar under the activity's content view, so a layout without
        // appbar_layout passes null to the controller.
        AppBarLayout appBarLayout = getActivity()
                .findViewById(android.R.id.content)
                .findViewById(R.id.appbar_layout);
        swipeRefresh = new SwipeRefreshController(view, appBarLayout);
        swipeRefresh.attachAppBar();
    }

    public boolean reloading = false;

    @Override
    public void onDestroyView() {
        if (swipeRefresh != null)
            swipeRefresh.detachAppBar();
        super.onDestroyView();
    }
}
