/*
 * One-shot pre-draw hook that resumes the activity's postponed enter transition just before the
 * defects grid first draws.
 */
package app.reservation.ui.history;

import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.priratra.neivee.control.reservation.history.DefectsFragment;

public class DefectsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DefectsFragment defectsFragment;
    public final RecyclerView recyclerView;

    public DefectsPreDrawListener(DefectsFragment defectsFragment, RecyclerView defectsGrid) {
        this.defectsFragment = defectsFragment;
        this.recyclerView = defectsGrid;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so later frames don't resume the transition again.
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (defectsFragment.getActivity() != null)
            ActivityCompat.startPostponedEnterTransition(defectsFragment.getActivity());
        // Returning true lets this frame draw.
        return true;
    }
}
