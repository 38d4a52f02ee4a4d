package app.ui2;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** Hides the animated view (GONE) once its animation ends. */
public class HideAfterAnimListener extends ViewPropertyAnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.GONE);
    }
}
