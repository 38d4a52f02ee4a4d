/*
 * Stand-in for the morphing button library (com.dd.morphingbutton), which no registry serves: the
 * listener that ends an animated morph, under the name IndeterminateCircularButton's copy of the
 * library's morph code gives it.
 */
package com.dd.morphingbutton;

public class MorphingButton$1 implements MorphingAnimation.Listener {
    private final MorphingButton button;
    private final MorphingButton.Params params;

    public MorphingButton$1(MorphingButton button, MorphingButton.Params params) {
        this.button = button;
        this.params = params;
    }

    @Override
    public void onAnimationEnd() {
        button.finalizeMorphing(params);
    }
}
