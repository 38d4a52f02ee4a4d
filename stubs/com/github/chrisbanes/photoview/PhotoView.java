/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: an ImageView
 * that zooms. Pinch zooms between 1x and 3x, a double tap switches between 1x and 2x, and a
 * zoomed picture can be dragged, never past its edges. At 1x it shows as its scale type says.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zoom and drag change the matrix at once, with no animated double-tap zoom and no fling, both of
 * which PhotoView has.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleType baseScaleType;
    private Matrix zoom;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleType given = super.getScaleType();
        baseScaleType = given == ScaleType.MATRIX ? ScaleType.FIT_CENTER : given;
        zoom = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // A double tap here jumps between 1x and 2x, while PhotoView steps through its
                // minimum, medium and maximum scales (1, 1.75 and 3 by default).
                zoomBy((scale > 1.01f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                update();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoom == null) {
            super.setScaleType(scaleType);
        } else if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
            update();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return baseScaleType;
    }

    /** The zoom: 1 when the picture shows as its scale type says. */
    private float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) {
            zoom.reset();
            update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        update();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag is kept whenever the picture is zoomed, even at its edge, unlike PhotoView, which
        // lets a parent such as a pager take the drag once the picture's edge is reached.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the picture keeps the drag (a pager around it doesn't take it).
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        factor = Math.max(1f, Math.min(MAX_SCALE, scale * factor)) / scale;
        zoom.postScale(factor, factor, x, y);
        update();
    }

    /** Sets the image matrix: the scale type's placement, then the zoom, kept inside the view. */
    private void update() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (zoom == null || drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        float fit = Math.min(width / image.width(), height / image.height());
        float fill = Math.max(width / image.width(), height / image.height());
        switch (baseScaleType) {
            case FIT_XY:
                matrix.setRectToRect(image, view, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                matrix.setRectToRect(image, view, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                matrix.setRectToRect(image, view, Matrix.ScaleToFit.END);
                break;
            case CENTER:
            case CENTER_CROP:
            case CENTER_INSIDE:
                float scale = baseScaleType == ScaleType.CENTER ? 1f
                        : baseScaleType == ScaleType.CENTER_CROP ? fill : Math.min(1f, fit);
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - image.width() * scale) / 2, (height - image.height() * scale) / 2);
                break;
            default:
                matrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        }
        if (getScale() <= 1.01f) zoom.reset();
        matrix.postConcat(zoom);
        RectF shown = new RectF(image);
        matrix.mapRect(shown);
        float dx = shown.width() <= width ? (width - shown.width()) / 2 - shown.left
                : Math.min(0, -shown.left) + Math.max(0, width - shown.right);
        float dy = shown.height() <= height ? (height - shown.height()) / 2 - shown.top
                : Math.min(0, -shown.top) + Math.max(0, height - shown.bottom);
        if (getScale() > 1.01f) {
            zoom.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
