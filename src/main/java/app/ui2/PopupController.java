/*
 * Shows a PopupWindow as a dropdown over a static anchor view and closes it when a tap starts and
 * ends on the view with id closer, fading the status bar back to transparent. The anchor, the
 * tinted window, the last press position and the instance that dismissRunnable closes are static
 * fields shared by every instance. Callers therefore set instance, anchorView and window before
 * showAtAnchor or the touch handler runs.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import kr.co.priratra.neivee.R;

/**
 * An object which abstracts the steps required to show {@link PopupWindow} as a dropdown list
 * and dismisses it when its closer view is tapped.
 */
public class PopupController {
    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses this
     * class.
     */
    public static Handler handler = new Handler();
    public static View anchorView;
    public PopupWindow popupWindow;
    public static float touchX = 0, touchY = 0;
    @SuppressLint("StaticFieldLeak")
    public static volatile PopupController instance;
    @SuppressLint("StaticFieldLeak")
    public static Window window;

    public static Runnable dismissRunnable = () ->{
        if(instance != null) {
            instance.dismiss();
        }
    };

    public PopupController(@NonNull PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Returns true for every action, so the view it handles consumes all touches. Bounds are
     * inclusive: with the closer at x 20 and width 40, a press at 30 released at 65 does not
     * dismiss.
     */
    public static boolean handleCloserTouch(View rootView, MotionEvent event) {
        View closer = rootView.findViewById(R.id.closer);
        int closerWidth = closer.getMeasuredWidth();
        int closerHeight = closer.getMeasuredHeight();
        float left = closer.getX();
        float right = left + closerWidth;
        float top = closer.getY();
        float bottom = top + closerHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                PopupController.touchX = event.getX();
                PopupController.touchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Dismiss only when both the press and the release happen inside the closer
                if (touchX >= left && touchX <= right && touchY >= top && touchY <= bottom) {
                    float upX = event.getX();
                    float upY = event.getY();
                    if (upX >= left && upX <= right && upY >= top && upY <= bottom) {
                        // Removing first keeps repeated taps to a single pending dismissal, and
                        // posting runs it after the current touch dispatch returns instead of
                        // inside it.
                        handler.removeCallbacks(dismissRunnable);
                        handler.postDelayed(dismissRunnable, 0);
                        break;
                    }
                }
            }
        }
        return true;
    }

    public void showAtAnchor() {
        // A y offset of minus the anchor's height lifts the popup so its top lines up with the
        // anchor's top rather than sitting below it.
        popupWindow.showAsDropDown(anchorView, 0, -anchorView.getMeasuredHeight());
    }

    @TargetApi(21)
    public final void animateStatusBar(boolean start) {
        if (window != null && window.getContext() != null) {
            int currentColor = window.getStatusBarColor();
            int targetColor = ResourcesCompat.getColor(window.getContext().getResources(),
                    start ? R.color.accent_2 : R.color.transparent, window.getContext().getTheme());
            // ArgbEvaluator blends each color channel separately over 500 ms. The end listener
            // then writes the target color itself, so the bar finishes on it whatever the last
            // frame showed.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, targetColor);
            animator.setDuration(500);
            animator.addUpdateListener(animation -> {
                window.setStatusBarColor((int) animation.getAnimatedValue());
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    window.setStatusBarColor(targetColor);
                }
            });
            animator.start();
        }

    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) animateStatusBar(false);
        }
    }
}
