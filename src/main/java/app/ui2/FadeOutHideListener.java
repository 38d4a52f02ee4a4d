package app.ui2;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** For a fade out: the view is made invisible, keeping its place, once the fade ends. */
public class FadeOutHideListener extends ViewPropertyAnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
