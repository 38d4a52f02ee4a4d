/*
 * getLeadingMargin reserves the bullet's width on every line. drawLeadingMargin paints the bullet
 * only on the line where this span starts, so there is one bullet per span. With an itemBuffer,
 * the first span to draw stores a circle path centred at the origin, and every span sharing that
 * buffer translates and reuses that same path.
 */
package kr.co.priratra.neivee.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import app.buffer.ItemBuffer;

/**
 * A round bullet of the given radius and colour before each paragraph it covers, with gap pixels
 * between the bullet and the text. Spans that share an itemBuffer share the bullet's path.
 */
public class AppBulletSpan implements LeadingMarginSpan {
    public final int gap;
    public final int color;
    public final int radius;
    public ItemBuffer itemBuffer;

    public AppBulletSpan(int gap, int color, int radius) {
        this.gap = gap;
        this.color = color;
        this.radius = radius;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For example, radius 4 and gap 8 reserve 16 pixels, and because first is ignored, wrapped
        // lines line up with the first.
        return 2 * radius + gap;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Casting to Spanned means the text must be a Spanned. Lines after the span's first line
        // draw nothing.
        if (((Spanned) text).getSpanStart(this) != start) return;
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // dir is -1 for right-to-left text, so the centre then lies radius pixels left of x.
        float cx = x + dir * radius;
        float cy = (top + bottom) / 2.0f;
        if (itemBuffer != null) {
            // The path keeps the radius of the span that created it, so other spans sharing the
            // buffer draw that size.
            if (itemBuffer.isEmpty()) {
                Path bullet = new Path();
                bullet.addCircle(0, 0, radius, Path.Direction.CW);
                itemBuffer.items.add(bullet);
            }
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawPath((Path) itemBuffer.items.get(0), paint);
            canvas.restore();
        } else {
            canvas.drawCircle(cx, cy, radius, paint);
        }
        // The paint is shared with the text drawing, so its colour and style are put back.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
