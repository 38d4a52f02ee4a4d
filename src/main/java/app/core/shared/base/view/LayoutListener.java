package app.core.shared.base.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs onLayout once, at the view's first global layout (when it has its size), then stops
 * listening.
 */
public abstract class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public LayoutListener(View view) {
        this.view = view;
    }

    public abstract void onLayout(View view);

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        onLayout(view);
    }
}
