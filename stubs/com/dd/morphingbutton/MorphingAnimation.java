/*
 * Stand-in for the morphing button library's MorphingAnimation (com.dd.morphingbutton), which no
 * registry serves: moves a MorphingButton's colour, corner radius, stroke and size from the given
 * values to the asked ones over the duration, then tells the listener.
 */
package com.dd.morphingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class MorphingAnimation {

    public interface Listener {
        void onAnimationEnd();
    }

    public static class Params {
        private final MorphingButton button;
        private int fromColor, toColor, fromCornerRadius, toCornerRadius, fromStrokeWidth, toStrokeWidth;
        private int fromStrokeColor, toStrokeColor, fromHeight, toHeight, fromWidth, toWidth, duration;
        private Listener listener;

        public Params(MorphingButton button) {
            this.button = button;
        }

        public Params color(int from, int to) {
            fromColor = from;
            toColor = to;
            return this;
        }

        public Params cornerRadius(int from, int to) {
            fromCornerRadius = from;
            toCornerRadius = to;
            return this;
        }

        public Params strokeWidth(int from, int to) {
            fromStrokeWidth = from;
            toStrokeWidth = to;
            return this;
        }

        public Params strokeColor(int from, int to) {
            fromStrokeColor = from;
            toStrokeColor = to;
            return this;
        }

        public Params height(int from, int to) {
            fromHeight = from;
            toHeight = to;
            return this;
        }

        public Params width(int from, int to) {
            fromWidth = from;
            toWidth = to;
            return this;
        }

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Params listener(Listener listener) {
            this.listener = listener;
            return this;
        }
    }

    private final Params params;

    public MorphingAnimation(Params params) {
        this.params = params;
    }

    public void start() {
        Params p = params;
        StrokeGradientDrawable background = p.button.drawableNormal;
        ArgbEvaluator argb = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            background.setColor((Integer) argb.evaluate(f, p.fromColor, p.toColor));
            background.setCornerRadius(p.fromCornerRadius + (p.toCornerRadius - p.fromCornerRadius) * f);
            background.setStrokeWidth(Math.round(p.fromStrokeWidth + (p.toStrokeWidth - p.fromStrokeWidth) * f));
            background.setStrokeColor((Integer) argb.evaluate(f, p.fromStrokeColor, p.toStrokeColor));
            ViewGroup.LayoutParams layoutParams = p.button.getLayoutParams();
            // In this stub the size changes only when both target width and height are non-zero
            // and the button has layout params, so a morph that leaves them unset keeps its size;
            // the library's MorphingAnimation animates width and height on every start, whatever
            // the targets.
            if (layoutParams != null && p.toWidth != 0 && p.toHeight != 0) {
                layoutParams.width = Math.round(p.fromWidth + (p.toWidth - p.fromWidth) * f);
                layoutParams.height = Math.round(p.fromHeight + (p.toHeight - p.fromHeight) * f);
                p.button.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (p.listener != null) p.listener.onAnimationEnd();
            }
        });
        animator.setDuration(p.duration);
        animator.start();
    }
}
