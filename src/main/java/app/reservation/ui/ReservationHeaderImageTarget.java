/*
 * Glide target that puts a loaded bitmap into the header image view and then clears the view's
 * placeholder background.
 */
package app.reservation.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import kr.co.priratra.neivee.control.reservation.ReservationHeaderCell;

public class ReservationHeaderImageTarget extends BitmapImageViewTarget {
    public ReservationHeaderImageTarget(ReservationHeaderCell reservationHeaderCell, ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        // This runs after the base call, so the old background stays until the bitmap is set;
        // resource id 0 removes any background.
        view.setBackgroundResource(0);
    }
}
