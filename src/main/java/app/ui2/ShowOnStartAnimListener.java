package app.ui2;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** Makes the animated view visible as its animation starts. */
public class ShowOnStartAnimListener extends ViewPropertyAnimatorListenerAdapter {
    @Override
    public void onAnimationStart(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
