package app.reservation.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.c.a.s.l.b_2;
import d.c.a.s.m.d_2;

import kr.co.priratra.neivee.control.reservation.ReservationHeaderCell;

/**
 * After the bitmap is delivered, the ImageView background is cleared. The header cell argument is
 * not kept.
 */
public class ReservationHeaderImageTarget extends b_2 {
    public ReservationHeaderImageTarget(ReservationHeaderCell reservationHeaderCell, ImageView imageView) {
        super(imageView);
    }

    @Override
    public void a(@NonNull Object resource, @Nullable d_2 glideAnimation) {
        // resource must be a Bitmap; any other type throws ClassCastException.
        super.a((Bitmap) resource, glideAnimation);
        ((ImageView) c).setBackgroundResource(0);
    }
}
