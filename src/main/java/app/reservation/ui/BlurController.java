package app.reservation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.view.ViewCompat;

import app.bitmap.BlurHelper;
import kr.co.priratra.neivee.control.reservation.ScheduleCell2;

/**
 * Run on the schedule cell's executor while the picked time overlaps a booking: blurs a copy of
 * the car's picture and, back on the main thread, lays it over the cell as the "already booked"
 * overlay and puts the screen in the half-weight state; a car without a picture gets the overlay
 * without one. A result that arrives after cancel() is dropped.
 */
public class BlurController implements Runnable {
    public Context context;
    public ScheduleCell2 listener;
    public long startMillis;
    public long endMillis;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bumped by cancel(); a run delivers only if it is unchanged when the blur is done.
     */
    public volatile int generation;
    /**
     * The picture the cell's current overlay was blurred from: while it stays, a run reuses the
     * overlay instead of blurring again.
     */
    public Bitmap blurredSource;

    public BlurController(Context context) {
        this.context = context;
    }

    /**
     * The booked part of the picked time, in millis and in graph pixels.
     */
    public void setRange(long startMillis, long endMillis, int left, int right) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void run() {
        int started = generation;
        ScheduleCell2 cell = listener;
        if (cell == null || context == null || endMillis <= startMillis) {
            return;
        }
        Drawable drawable = cell.iv_image.getDrawable();
        Bitmap blurred = null;
        Bitmap source = null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            source = ((BitmapDrawable) drawable).getBitmap();
            if (source == blurredSource && cell.bitmap != null) {
                blurred = cell.bitmap;
            } else {
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(8, source.getWidth() / 4),
                        Math.max(8, source.getHeight() / 4), true);
                blurred = new BlurHelper().blur(context, small.copy(Bitmap.Config.ARGB_8888, true), 10f, 1, true);
            }
        }
        Bitmap overlay = blurred;
        Bitmap overlaySource = source;
        mainHandler.post(() -> {
            if (started != generation || listener == null) {
                return;
            }
            listener.bitmap = overlay;
            blurredSource = overlaySource;
            if (overlay != null) {
                ViewCompat.setBackground(listener.v_blur_layer, new BitmapDrawable(context.getResources(), overlay));
            }
            listener.setBlurVisible(true);
            if (listener.overlayController != null) {
                listener.overlayController.showHalfWeightState();
            }
        });
    }

    public void cancel() {
        generation++;
    }

    /**
     * Forgets the last blurred picture; the cell's overlay is cleared by the caller.
     */
    public void clear() {
        if (listener != null) {
            listener.bitmap = null;
        }
    }

    public void dispose() {
        cancel();
        listener = null;
        context = null;
    }
}
