package start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import butterknife.Setter;

/**
 * Shows a view before a fade-in and hides it after a fade-out. It also toggles enabled state so
 * the view only takes input while fully shown.
 */
public class ViewToggleListener extends AnimatorListenerAdapter {
    public final Boolean enabledValue;
    public final View targetView;
    public final boolean enableOnEnd;

    /**
     * Create a new ViewToggleListener.
     * @param wrapper      The creating instance.
     * @param enabledValue The target state value: true or false.<br/>
     *                     If this value is null, it is treated as false.
     * @param targetView   The target view to be animated.
     */
    public ViewToggleListener(Setter<View, Boolean> wrapper, Boolean enabledValue, View targetView) {
        this.enabledValue = enabledValue;
        this.targetView = targetView;
        // A null value counts as false, as for the javadoc's "treated as false".
        this.enableOnEnd = enabledValue != null && enabledValue;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (enableOnEnd) {
            targetView.setEnabled(true);
        } else {
            targetView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // On show the view is made visible at the start and enabled at the end. On hide it is
        // disabled at once and made invisible at the end.
        if (enableOnEnd) targetView.setVisibility(View.VISIBLE);
        else targetView.setEnabled(false);
    }
}
