/*
 * Resets the controller's key result text view when an animation ends, moving it back to zero
 * translation and making it fully transparent so the next run starts hidden and unshifted.
 */
package app.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kr.co.priratra.neivee.control.check.SingleKeyController;

public class KeyResultAnimationListener extends AnimatorListenerAdapter {

    public final SingleKeyController controller;

    public KeyResultAnimationListener(SingleKeyController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        controller.tv_key_result.setTranslationY(0);
        controller.tv_key_result.setAlpha(0f);
    }
}
