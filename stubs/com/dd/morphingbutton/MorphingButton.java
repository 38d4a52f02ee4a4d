/*
 * Stand-in for the morphing button library's MorphingButton (com.dd.morphingbutton), which no
 * registry serves: a button whose background (a rounded, stroked shape with a pressed colour) and
 * size change to what Params ask, at once or through MorphingAnimation. A subclass morphs it with
 * the members below (IndeterminateCircularButton does).
 */
package com.dd.morphingbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;
import android.widget.Button;

public class MorphingButton extends Button {
    /** The padding the button was made with; an animated morph puts it back. */
    protected Padding padding;
    protected StrokeGradientDrawable drawableNormal;
    protected StrokeGradientDrawable drawablePressed;
    protected boolean animationInProgress;
    protected int currentColor;
    protected int currentCornerRadius;
    protected int currentStrokeWidth;
    protected int currentStrokeColor;
    private boolean touchBlocked;

    public MorphingButton(Context context) {
        super(context);
        initView();
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        padding = new Padding();
        padding.left = getPaddingLeft();
        padding.right = getPaddingRight();
        padding.top = getPaddingTop();
        padding.bottom = getPaddingBottom();
        drawableNormal = new StrokeGradientDrawable(new GradientDrawable());
        drawablePressed = new StrokeGradientDrawable(new GradientDrawable());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, drawablePressed.getGradientDrawable());
        background.addState(StateSet.WILD_CARD, drawableNormal.getGradientDrawable());
        setBackground(background);
    }

    /** Ends a morph: shows the asked text and tells the asked listener. */
    protected void finalizeMorphing(Params params) {
        animationInProgress = false;
        if (params.text != null) setText(params.text);
        if (params.animationListener != null) params.animationListener.onAnimationEnd();
    }

    /** Touches do nothing until unblockTouch. */
    public void blockTouch() {
        touchBlocked = true;
    }

    public void unblockTouch() {
        touchBlocked = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchBlocked || super.onTouchEvent(event);
    }

    public static class Padding {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    /** What a morph ends in; a width or height of 0 keeps the size, a duration of 0 morphs at once. */
    public static class Params {
        public int cornerRadius;
        public int width;
        public int height;
        public int color;
        public int colorPressed;
        public int duration;
        public int strokeWidth;
        public int strokeColor;
        public String text;
        public MorphingAnimation.Listener animationListener;

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Params cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Params width(int width) {
            this.width = width;
            return this;
        }

        public Params height(int height) {
            this.height = height;
            return this;
        }

        public Params color(int color) {
            this.color = color;
            return this;
        }

        public Params colorPressed(int colorPressed) {
            this.colorPressed = colorPressed;
            return this;
        }

        public Params strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Params strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Params text(String text) {
            this.text = text;
            return this;
        }

        public Params animationListener(MorphingAnimation.Listener animationListener) {
            this.animationListener = animationListener;
            return this;
        }
    }
}
