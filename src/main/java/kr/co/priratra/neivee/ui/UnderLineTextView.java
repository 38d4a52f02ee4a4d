/*
 * TextView that draws an underline beneath each laid-out line of text, in a normal or pressed
 * colour, with a set thickness and gap below the baseline. The constructor reads colours and sizes
 * from styled attributes into one stroke Paint. drawableStateChanged records the pressed state,
 * and onDraw draws the lines before the text so the glyphs sit on top.
 */
package kr.co.priratra.neivee.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;

/**
 * 글자 아래에 밑줄이 있는 View
 */
public class UnderLineTextView extends AppCompatTextView {
    public @ColorInt
    int underLineColor;
    public @ColorInt
    int underLinePressedColor;
    public
    float underLineWidth;
    public float underLinePadding;

    public Rect bounds;
    public Paint paint;

    public boolean pressed;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.UnderLineTextView, defStyleAttr, 0);

        underLineColor = ta.getColor(R.styleable.UnderLineTextView_underLineColor, Color.BLACK);
        underLinePressedColor = ta.getColor(R.styleable.UnderLineTextView_underLinePressedColor,
                Color.TRANSPARENT);
        // Transparent serves as the "not set" default, so a transparent pressed colour given in
        // XML becomes the normal colour; setUnderLinePressedColor can still set it.
        if (underLinePressedColor == Color.TRANSPARENT) {
            underLinePressedColor = underLineColor;
        }
        underLineWidth = ta.getDimension(R.styleable.UnderLineTextView_underLineWidth,
                DensityUtils.dpToPx(context, 2));

        underLinePadding = ta.getDimension(R.styleable.UnderLineTextView_underLinePadding,
                0);

        ta.recycle();

        bounds = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(underLineColor);
        paint.setStrokeWidth(underLineWidth);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Stored so that onDraw can choose the paint colour from this snapshot on every pass.
        pressed = isPressed();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pressed) {
            paint.setColor(underLinePressedColor);
        } else {
            paint.setColor(underLineColor);
        }
        // getLineCount returns 0 before the text is laid out, so the loop then never touches the
        // null layout.
        int count = getLineCount();
        Layout layout = getLayout();

        // Layout x positions are relative to the text area, so the left padding is added;
        // getLineBounds already returns the baseline in view coordinates.
        float left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            // 라인 baseline y 위치
            final int baseline = getLineBounds(i, bounds);

            // 글자 시작, 끝 인덱스
            final int ls = layout.getLineStart(i);
            final int le = layout.getLineEnd(i);

            // 첫글자 left
            final float sw_old = layout.getPrimaryHorizontal(ls);

            // 첫글자 두글자 차이 = 글씨 간격
            final float sw_old2 = layout.getPrimaryHorizontal(ls + 1);
            // The last glyph is taken to be as wide as the step from the first glyph to the
            // second, and that step is added to the last glyph's left edge to get the line end.
            final float spaceWidth_old = sw_old2 - sw_old;

            // 마지막글자 right
            final float ew_old = layout.getPrimaryHorizontal(le - 1) + spaceWidth_old;

            // The stroke is centred on baseline + padding + width; with baseline 40, padding 0 and
            // width 6 px it covers y 43 to 49.
            canvas.drawLine(left + sw_old, baseline + underLinePadding + underLineWidth,
                    left + ew_old, baseline + underLinePadding + underLineWidth, paint);
        }

        super.onDraw(canvas);
    }

    public void setUnderLineColor(@ColorInt int underLineColor) {
        this.underLineColor = underLineColor;
        paint.setColor(this.underLineColor);
        invalidate();
    }

    /**
     * Only the field changes here, because onDraw sets the paint colour on every pass.
     */
    public void setUnderLinePressedColor(@ColorInt int underLinePressedColor) {
        this.underLinePressedColor = underLinePressedColor;
        invalidate();
    }

    public void setUnderLinePadding(float underLinePadding) {
        this.underLinePadding = underLinePadding;
        invalidate();
    }

    public void setUnderLineWidth(float underLineWidth) {
        this.underLineWidth = underLineWidth;
        paint.setStrokeWidth(this.underLineWidth);
        invalidate();
    }
}
