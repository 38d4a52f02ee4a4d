/*
 * Fills a header view for a reservation waiting entry and provides its views for a shared-element
 * transition. The constructor binds the view fields through ButterKnife, then accept loads the
 * car's lowest-index image with Glide and sets the model, number and status texts. showNumber
 * switches between two layouts: with it, the number view shows the car number and status shows
 * availability; without it, the number view shows the date range and status shows the car number.
 * getSharedElements includes the number and status views only when showNumber is set.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.callback.ValueConsumer;
import app.ui2.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.ReservationWaiting;

public class WaitingHeaderCell implements ValueConsumer<ReservationWaiting> {
    public ImageView iv_image;
    public CheckedTextView ctv_status;
    public TextView tv_model;
    public TextView tv_number;
    public Context context;
    public boolean showNumber;

    public WaitingHeaderCell(Context context, @NonNull View root, boolean packageRes, boolean showNumber) {
        this.context = context;

        // With no context passed, the root view's context is used for strings and Glide.
        if (context == null) {
            this.context = root.getContext();
        }

        // Fills the view fields through WaitingHeaderCell_ViewBinding, so it must run before
        // accept touches any view.
        ButterKnife.bind(this, root);
        this.showNumber = showNumber;
    }

    @Override public void accept(ReservationWaiting model) {
        // A null model or car leaves every view unchanged.
        if (model != null && model.car != null) {
            if (model.car.model != null && model.car.model.images != null && !model.car.model.images.isEmpty()) {
                List<Image> images = model.car.model.images;
                // Sorts the model's own list in place by ascending index, so image indices 3, 1, 2
                // put index 1 first and that image is loaded.
                Collections.sort(images, (lhs, rhs) -> (lhs.index > rhs.index) ? 1 : (lhs.index == rhs.index ? 0 : -1));
                com.bumptech.glide.Glide.with(context).asBitmap().load(images.get(0).url)
                        .into(new BitmapImageViewTarget(iv_image) {
                            @Override public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition transition) {
                                super.onResourceReady(resource, transition);
                                ((ImageView)view).setBackgroundResource(0);
                            }
                        });
            }

            // Without showNumber this reads as the start and end dates, each with its weekday,
            // joined by the interval format string.
            tv_number.setText(showNumber ? model.car.number : context.getString(R.string.interval_between_two, DateUtils.formatDateWithWeekday(model.start_at), DateUtils.formatDateWithWeekday(model.end_at)));
            tv_model.setText(model.car.name);
            if(showNumber == true)
            {
                // Available sets activated and checked and clears selected; waiting does the
                // reverse.
                boolean avail = model.isAvailable();
                String statusText = context.getString(avail ? R.string.avail_reserve : R.string.waiting_reserve);
                ctv_status.setActivated(avail);
                ctv_status.setChecked(avail);
                ctv_status.setSelected(!avail);
                ctv_status.setText(statusText);
            }
            else
            {
                ctv_status.setText(model.car.number);
                // Only activated is reset in this branch; checked and selected keep whatever state
                // the view already had.
                ctv_status.setActivated(false);
            }
        }
    }

    /**
     * Each view is paired with a transition name from resources, which the target screen must
     * match.
     */
    public List<Pair<View, String>> getSharedElements() {
        List<Pair<View, String>> list = new ArrayList<>();
        list.add(Pair.create(iv_image, context.getString(R.string.trans_nm_image)));
        list.add(Pair.create(tv_model, context.getString(R.string.trans_nm_car_model)));
        if (showNumber == true) {
            list.add(Pair.create(tv_number, context.getString(R.string.trans_nm_car_number)));
            list.add(Pair.create(ctv_status, context.getString(R.string.trans_nm_car_status)));
        }

        return list;
    }
}
