/*
 * One-shot pre-draw listener. It resumes the activity's postponed enter transition when the defect
 * list is about to draw after handleReentry scrolled it.
 */
package app.check;

import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

public class SharedElementPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final DefectsFragment2 fragment;

    public SharedElementPreDrawListener(DefectsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {

        // Removed first so it runs only once; returning true lets this frame draw.
        fragment.defectLoader.mRecycler.getViewTreeObserver().removeOnPreDrawListener(this);

        if(fragment.getActivity() != null)
            ActivityCompat.startPostponedEnterTransition(fragment.getActivity());

        return true;
    }
}
