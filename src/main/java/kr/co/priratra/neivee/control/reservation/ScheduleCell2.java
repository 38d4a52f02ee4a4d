/*
 * Fills one schedule cell with a car's image, name, a type and fuel line and its reservation
 * graph, and queues a blur task. accept(Car) sets the texts and starts the image load. The image
 * callback, or the lack of an image, sets imageLoaded and calls tryStartLoad. updateInterval hands
 * an interval's range to the blur task and calls tryStartLoad again. tryStartLoad queues the task
 * on a single-thread executor only when imageLoaded and ready are both true and cancelled is
 * false.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.callback.ValueConsumer;
import app.reservation.ui.BlurController;
import app.reservation.ui.OverlayController;
import app.reservation.ui.ScheduleCallback;
import app.control.reservation.ScheduleIntervalCallback;
import app.ui2.FadeInOutListener;
import app.ui2.FadeOutHideListener;
import app.async.AppHelper;
import app.bitmap.BlurHelper;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.CarDetailsActivity2;
import kr.co.priratra.neivee.control.home.ScheduleView2;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Model;

/**
 * 차량 정보와 예약 일정 그래프를 보여주는 셀
 */

public class ScheduleCell2 implements ValueConsumer<Car>, ScheduleCallback, ScheduleIntervalCallback {

    /**
     * Second monitor, held inside tryStartLoad while the gate flags are read and the task is
     * queued.
     */
    public final Object lock = new Object();
    /**
     * Checked first in tryStartLoad; while true, no blur task is queued.
     */
    public boolean cancelled = false;

    /**
     * This and the other view fields below are assigned by ButterKnife.bind in the constructor and
     * are null before it.
     */
    public ScheduleView2 mScheduleGraphView;
    public ImageView iv_image;

    public TextView tv_model;
    public TextView tv_types;
    public TextView tv_interval;

    public View v_blur_layer;
    public TextView tv_duplicated;
    public TextView btn_more;
    public View v_dot;

    public OverlayController overlayController;

    public Context context;
    public View itemView;

    public BlurHelper imageHelper;
    /**
     * Blur task run on executor; it reports to this cell and takes its range from updateInterval.
     */
    public BlurController loadTask;
    public Bitmap bitmap;
    /**
     * Single worker thread, so blur runs queued by this cell execute one at a time, in queue
     * order.
     */
    public ExecutorService executor;
    /**
     * Gate flag for tryStartLoad together with imageLoaded; it starts false.
     */
    public boolean ready;
    /**
     * Becomes true when the bitmap arrives or when the model has no image to load.
     */
    public boolean imageLoaded;

    /**
     * A null context falls back to the item view's context. overlayController is set only when that context
     * implements OverlayController, otherwise it stays null.
     */
    public ScheduleCell2(Context context, @NonNull View itemView, boolean isReservation) {
        this.context = context;
        this.itemView = itemView;

        if (this.context == null) {
            this.context = itemView.getContext();
        }
        if (this.context instanceof OverlayController) {
            overlayController = (OverlayController) this.context;
        }

        // Binding must come before the next two lines, since it is what assigns
        // mScheduleGraphView.
        ButterKnife.bind(this, itemView);
        mScheduleGraphView.setupIsReservation(isReservation);
        mScheduleGraphView.setScheduleIntervalCallback(this);

        loadTask = new BlurController(this.context);
        loadTask.listener = this;

        executor = Executors.newSingleThreadExecutor();

        ready = false;
        imageLoaded = false;
    }

    @Override
    public void accept(Car car) {
        // A null car leaves the cell's previous content, click handler and intervals untouched.
        if (car == null) { return; }

        CarModel carModel;
        // Without a model the image, name and type line are not updated, but the more button and
        // the graph still are.
        if ((carModel = car.model) != null) {
            Image image = null;
            if (carModel.images != null && ! carModel.images.isEmpty()) {
                // Sorts the model's own list in place by ascending index so get(0) is the lowest;
                // indexes 3, 1, 2 pick the image with index 1.
                Collections.sort(carModel.images, (i1, i2)->{
                    return  i1.index > i2.index ? 1 : (i1.index == i2.index ? 0 : -1);
                });

                image = carModel.images.get(0);
            }
            if(image != null){
                com.bumptech.glide.Glide.with(context).asBitmap().load(image.url).into(
                        new BitmapImageViewTarget(iv_image) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                          @Nullable Transition transition) {
                                // The background is cleared only after the image has arrived.
                                super.onResourceReady((Bitmap) resource, transition);
                                ((ImageView) view).setBackgroundResource(0);
                                imageLoaded = true;
                                tryStartLoad();
                            }
                        }
                );
            }else{
                // With no image to wait for, the image side of the gate opens at once.
                imageLoaded = true;
                tryStartLoad();
            }
            tv_model.setText(car.name);

            // Trace: type SUV with a fuel label, not EV, fuel_percent 80 gives SUV, mid_dot, the
            // fuel label, mid_dot, then the fuel format filled with 80 and the percent string. An
            // empty type skips the first mid_dot because the builder is still empty.
            StringBuilder sb = new StringBuilder();
            if (! TextUtils.isEmpty(carModel.type)) {
                sb.append(carModel.type);
            }
            if (sb.length() > 0) {
                sb.append(context.getString(R.string.mid_dot));
            }
            String fuelLabel = carModel.getFuelLabel();
            if (! TextUtils.isEmpty(fuelLabel)) {
                sb.append(fuelLabel);
                sb.append(context.getString(R.string.mid_dot));
            }
            // EV is detected by the EV fuel string inside getFuel(), which must not be null, and
            // picks the charge format over the fuel format.
            boolean ev = carModel.getFuel().contains(context.getString(R.string.fuel_type_ev));
            sb.append(context.getString(ev ? R.string.ev_charge_percent_format : R.string.fuel_percent_format, car.fuel_percent)).append(context.getString(R.string.percent));
            tv_types.setText(sb);
        }

        // 더보기 버튼: 차량 상세 화면으로 이동
        btn_more.setOnClickListener(v->{
            // The details screen gets the car as JSON under the Car class name key; SINGLE_TOP and
            // REORDER_TO_FRONT bring an existing details activity forward instead of stacking a
            // new one.
            Intent intent = new Intent(context.getApplicationContext(), CarDetailsActivity2.class);
            String json = Model.toJson2(car, Car.class);
            intent.putExtra(Car.class.getName(), json);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            AppHelper.startWithTransition(context, intent, null);
        });

        mScheduleGraphView.setIntervals(car.reservations);
    }

    // 이미지 로드와 준비가 모두 끝났을 때만 블러 작업을 실행한다.
    public final synchronized void tryStartLoad() {
        // Both this cell's monitor and lock are held for the check. Each call that passes queues
        // one more run, as the flags are not reset here.
        if (cancelled) {
            return;
        }
        synchronized (lock) {
            if (imageLoaded && ready
                    && executor != null && loadTask != null
            ) {
                executor.execute(loadTask);
            }
        }
    }

    @Override
    public void onIntervalChanged(Interval interval) {
    }

    @Override
    public void updateInterval(Interval interval, int left, int right) {
        // A null interval neither changes the blur range nor retries the start.
        if (interval == null) { return; }
        if (loadTask != null) {
            loadTask.setRange(interval.start_at, interval.end_at, left, right);
        }
        // Retried on every range update, so each update after the gate is open queues another blur
        // run.
        tryStartLoad();
    }

    /**
     * Fades the blur layer, dot and duplicated label together over 100 ms. They go to full alpha
     * when show is true and to zero otherwise, each with the listener for that direction.
     */
    public final void setBlurVisible(boolean show) {
        if (show) {
            View[] views = new View[] {v_blur_layer, v_dot, tv_duplicated};
            for (View view : views) {
                ViewCompat.animate(view).setDuration(100).alpha(1.0f).setListener(new FadeInOutListener()).start();
            }
        } else {
            View[] views = new View[] {v_blur_layer, v_dot, tv_duplicated};
            for (View view : views) {
                ViewCompat.animate(view).setDuration(100).alpha(0.0f).setListener(new FadeOutHideListener()).start();
            }
        }
    }
}
