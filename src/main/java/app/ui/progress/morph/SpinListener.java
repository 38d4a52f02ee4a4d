/*
 * Flips the arc's reverse flag each time the spinner animation repeats, and advances its base
 * angle by 60 degrees mod 360 whenever the flag turns true. Starting at false and 0, successive
 * repeats give true/60, false/60, true/120, and so on. The other animator callbacks do nothing.
 */
package app.ui.progress.morph;

import android.animation.Animator;

import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class SpinListener implements Animator.AnimatorListener {

    public final IndeterminateCircularButton.ArcDrawable target;

    public SpinListener(IndeterminateCircularButton.ArcDrawable target) {
        super();
        this.target = target;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        target.reverse = !target.reverse;

        if (target.reverse) {
            target.baseAngle = (target.baseAngle + 60) % 360;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

}
