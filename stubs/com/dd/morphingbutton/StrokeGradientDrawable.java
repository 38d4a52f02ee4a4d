/*
 * Stand-in for the morphing button library's StrokeGradientDrawable (com.dd.morphingbutton), which
 * no registry serves: a shape drawable whose fill, corner radius and stroke can each be set.
 */
package com.dd.morphingbutton;

import android.graphics.drawable.GradientDrawable;

public class StrokeGradientDrawable {
    private final GradientDrawable drawable;
    private int strokeWidth;
    private int strokeColor;

    public StrokeGradientDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }

    public GradientDrawable getGradientDrawable() {
        return drawable;
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    public void setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        drawable.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        drawable.setStroke(strokeWidth, strokeColor);
    }
}
