package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.fragment.BaseFragment;

import kr.co.priratra.neivee.R;

/**
 * Guide page fragment that only inflates the driving guide layout and adds no behaviour of its
 * own.
 */
public class GuideDrivingPage extends BaseFragment {
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment host adds the view.
        return inflater.inflate(R.layout.layout_guide_driving, container, false);
    }
}
