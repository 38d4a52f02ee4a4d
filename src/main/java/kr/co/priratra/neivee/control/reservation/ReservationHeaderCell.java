/*
 * Fills a reservation header, with car image, model name, number line and status badge, from a
 * Reservation, and lists its views as shared elements for a screen transition. The views are bound
 * through ButterKnife in the constructor, and accept lets the cell act as a ValueConsumer fed with
 * Reservation objects. showStatus chooses between two uses of the same views. With it, the number
 * line shows the car number and the badge shows the trip state. Without it, the number line shows
 * the start and end dates and the badge shows the car number.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import butterknife.ButterKnife;

import app.bitmap.ImageLoader;

import app.base.callback.ValueConsumer;
import app.reservation.ui.ReservationHeaderImageTarget;
import app.ui2.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Reservation;

public class ReservationHeaderCell implements ValueConsumer {
    public ImageView iv_image;
    public CheckedTextView ctv_status;
    public TextView tv_model;
    public TextView tv_number;

    public Context context;
    public boolean showStatus;

    /**
     * A null context falls back to the item view's context, so later string and image-loading
     * calls always have one.
     */
    public ReservationHeaderCell(Context context, @NonNull View itemView, boolean selected, boolean showStatus) {
        this.context = context;
        if (this.context == null) {
            this.context = itemView.getContext();
        }

        ButterKnife.bind(this, itemView);

        this.showStatus = showStatus;
    }

    @Override public void accept(Object o) {
        bindReservation((Reservation) o);
    }

    public void setHighlighted(boolean selected) {
    }

    public void bindReservation(Reservation r) {
        // With no reservation or no assignment nothing is touched, and the views keep whatever
        // they showed before.
        if (r != null && r.assignment != null) {
            CarModel model = r.assignment.model;
            if (model != null) {
                List<Image> images = model.images;
                if (images != null && !images.isEmpty()) {
                    // Sorts the model's own list in place by ascending index and loads the first
                    // entry. For example, indexes 3, 1, 2 load the image with index 1.
                    Collections.sort(images, (i1, i2) -> i1.index > i2.index ? 1 : i1.index == i2.index ? 0 : -1);
                    ImageLoader.with(context)
                            .asBitmap()
                            .load(images.get(0).url)
                            .into(new ReservationHeaderImageTarget(this, iv_image));
                }
            }

            tv_number.setText(showStatus
                    ? r.assignment.number
                    : context.getString(R.string.interval_between_two
                            , DateUtils.formatDateWithWeekday(r.start_at)
                            , DateUtils.formatDateWithWeekday(r.end_at)));
            tv_model.setText(r.assignment.name);
            if (showStatus) {
                String status = null;
                boolean checked = false;
                boolean activated = false;
                // A null status_str throws NullPointerException in this switch. An unknown value
                // leaves status null, so the badge text is cleared and both flags stay false.
                switch (r.status_str) {
                    case "driving":
                        status = context.getString(R.string.driving);
                        checked = activated = true;
                        break;
                    case "reserved":
                        status = context.getString(R.string.ready_drive);
                        activated = true;
                        break;
                    case "past":
                        status = context.getString(R.string.past_drive);
                        break;
                    case "canceled":
                        status = context.getString(R.string.cancelled_reservation);
                        break;
                }
                // selected is always the opposite of checked. "driving" is checked and activated,
                // "reserved" is selected and activated, and "past" and "canceled" are selected
                // only.
                ctv_status.setChecked(checked);
                ctv_status.setSelected(!checked);
                ctv_status.setActivated(activated);
                ctv_status.setText(status);
            } else {
                ctv_status.setActivated(true);
                ctv_status.setText(r.assignment.number);
            }
        }
    }

    /**
     * Always returns the image and model pairs. The number and badge are added only with
     * showStatus, since in the other mode they hold different content. The transition names come
     * from string resources and must match the names on the receiving screen.
     */
    public List<Pair<View, String>> getSharedElements() {
        List<Pair<View, String>> sharedElements = new ArrayList<>();

        sharedElements.add(Pair.create((View) iv_image, context.getString(R.string.trans_nm_image)));
        sharedElements.add(Pair.create((View) tv_model, context.getString(R.string.trans_nm_car_model)));

        if (showStatus) {
            sharedElements.add(Pair.create((View) tv_number, context.getString(R.string.trans_nm_car_number)));
            sharedElements.add(Pair.create((View) ctv_status, context.getString(R.string.trans_nm_car_status)));
        }

        return sharedElements;
    }
}
