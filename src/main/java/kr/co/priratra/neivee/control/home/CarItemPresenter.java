/*
 * Binds one car to a list row: the image, badges, model name, a type/seats/fuel summary, a
 * parking-lot and earliest-start line, and the schedule graph. The constructor binds the views
 * through ButterKnife, and then accept runs once for each car shown. accept passes the car's
 * reservations to getReservationText, which finds the first free start time and sets
 * noAvailableTime as a side effect. The now field must be set before accept runs, because
 * getReservationText reads it with no null check.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.callback.CarClickListener;
import app.base.callback.ValueConsumer;
import app.async.AppHelper;
import app.common.constant.TimeConstants;
import app.ui2.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Badge;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Parkinglot;

/**
 * Row presenter that also serves as the ValueConsumer for a Car. It keeps the bound views and the
 * display flags in public fields that callers may change between binds.
 */
@SuppressWarnings("all")
public class CarItemPresenter implements ValueConsumer<Car>
{
    /**
     * The ButterKnife fields below are filled by CarItemPresenter_ViewBinding from the ids in the
     * row layout.
     */
    public ScheduleView2 mScheduleView;

    public View        v_image;
    public ImageView   iv_image;

    // 배지 표시
    public CarBadgeView v_badge;

    public AppCompatTextView tv_model;
    public TextView          tv_types;
    public TextView          tv_parkinglot;
    public TextView          btn_more;

    public Context context            ;
    /**
     * When true, accept hides the image layer and loads no image.
     */
    public boolean imageHidden        ;
    public boolean noAvailableTime;

    /**
     * Reference time for availability and day-label decisions; it is compared with the device's
     * current time in getReservationText.
     */
    public Calendar now                  ;
    /**
     * Receives the "more" clicks; it is set only when the context implements CarClickListener.
     */
    public CarClickListener listener;

    public CarItemPresenter(Context context, @NonNull View itemView, boolean isReservationHistoryItem)
    {
        this.context  = context;
        // Falls back to the row view's own context when none is passed in.
        if (this.context == null) this.context = itemView.getContext();
        if (this.context instanceof CarClickListener) listener = (CarClickListener) this.context;

        // Must run before the next line, since mScheduleView is null until bound.
        ButterKnife.bind(this, itemView);
        noAvailableTime = false;  // 예약 가능한 시간이 없다
        imageHidden     = false;

        mScheduleView.setupIsReservation(isReservationHistoryItem);
    }


    public final String formatTime(long time){
        return context.getString(R.string.format_from, DateUtils.formatWithPattern("HH:mm", time));
    }

    @Override
    public void accept(final Car car)
    {
        // A null car leaves the row exactly as the previous bind left it.
        if(car == null) return;

        CarModel model       = car.model;
        // With no model, the image and the text lines are skipped, but the schedule, badges and
        // click handler are still updated.
        if(model != null){
            Parkinglot parkinglot       = car.parkinglot;

            if (imageHidden) {
                v_image.setVisibility(View.GONE);
            } else {
                // 이미지 표시
                v_image.setVisibility(View.VISIBLE);

                Image smallestImg = null;

                List<Image>    images = model.images;
                if ((images != null) && !images.isEmpty())  {
                    // Sorts the model's own list in place by ascending index, so the lowest-index
                    // image is shown.
                    Collections.sort(images, (o1, o2) -> o1.index > o2.index ? 1 : (o1.index == o2.index ? 0 : -1));
                    smallestImg = images.get(0);
                }
                if(smallestImg != null && smallestImg.url != null) {
                    // Glide target that removes the placeholder background once the bitmap
                    // arrives, so the placeholder no longer shows behind the photo.
                    BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(iv_image) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition transition) {
                            super.onResourceReady(resource, transition);
                            // 이미지가 로드되면 기본 배경을 지운다
                            ((ImageView)view).setBackgroundResource(0);
                        }
                    };
                    com.bumptech.glide.Glide.with(context).asBitmap().load(smallestImg.url).into(imageTarget);
                } else {
                    // Cancels any earlier Glide load into this recycled view, so a late image
                    // cannot replace the default picture set below.
                    com.bumptech.glide.Glide.with(context).clear(iv_image);
                    iv_image.setImageBitmap(null);
                    iv_image.setBackgroundResource(R.drawable.img_car_defalt);
                }
            }

            // With no parking-lot name the text depends on reservations alone; a null reservation
            // list gets the fixed no-lot/no-reservations message.
            if(parkinglot == null || parkinglot.name == null || TextUtils.isEmpty(parkinglot.name)) {
                List<Interval> intervals = car.reservations;
                if(intervals != null){
                    tv_parkinglot.setText(getReservationText(null, intervals, car.last_reserved_end));
                } else {
                    noAvailableTime = false;  // 예약 가능한 시간이 없다
                    tv_parkinglot.setText(R.string.desc_no_parkinglot_and_reservations);
                }
            } else {
                tv_parkinglot.setText(getReservationText(parkinglot.name, car.reservations, car.last_reserved_end));
            }
            tv_model.setText(car.name);

            // Builds a "type. N seats. fuel" summary and skips any empty part.
            StringBuilder info  = new StringBuilder();
            if(!TextUtils.isEmpty(model.type)) {
                info.append(model.type);
                info.append(". ");
            }

            int seats = model.seats;
            if(seats > 0) {
                info.append(context.getString(R.string.format_seats, seats));
                info.append(". ");
            }

            if(!TextUtils.isEmpty(model.getFuelLabel())) {
                info.append(model.getFuelLabel());
            }

            // Strips a trailing ". " left when later parts are missing, e.g. "SUV. 5 seats. " with
            // no fuel label becomes "SUV. 5 seats".
            if(info.length() >= 2 && info.lastIndexOf(".") == info.length() - 2){
                info.delete(info.length() - 2, info.length());
            }

            tv_types.setText(info);
        }

        mScheduleView.setIntervals(car.reservations);

        // 차량옵션 설정
        List<Badge> badges = car.badges;
        // When badges is null, v_badge is not updated and keeps what it showed before. Otherwise
        // the list is sorted in place by ascending detail.display_order.
        if (badges != null) {
            Collections.sort(badges, (o1, o2) -> (o1.detail.display_order > o2.detail.display_order) ? 1 : ((o1.detail.display_order == o2.detail.display_order) ? 0 : -1));
            v_badge.setBadges(badges);
        }
        // The lambda captures this bind's car, so a rebind installs a new listener for the new
        // car.
        btn_more.setOnClickListener(v-> {
            if(listener != null) listener.onCarClicked(car, null);
        });
    }

    /**
     * Returns "lot, from <time>" text, or the no-available-time message. It reads this.now and
     * sets noAvailableTime on every return path.
     */
    public final String getReservationText(String parkinglotName, List<Interval> intervals, long lastReservedEnd) {
        long msMinDuration;

        String dateLabel        = context.getString(R.string.format_now);
        Calendar startedDate    = Calendar.getInstance(Locale.getDefault());
        if(intervals != null && intervals.size() >= 1){
            Interval first          = intervals.get(0);
            Interval last           = intervals.get(intervals.size() - 1);
            Config config           = AppHelper.getConfig();

            // Without a config the minimum rental gap defaults to 30 minutes, i.e. 1,800,000 ms.
            msMinDuration           = (config != null) ? config.MINIMUM_RENTAL_DURATION : 30 * 60 * 1000L;

            // A non-positive lastReservedEnd means unknown, so the end of the last interval is
            // used.
            if(lastReservedEnd <= 0) lastReservedEnd = last.end_at;

            long now                = this.now.getTimeInMillis();
            // Here the first reservation has started or starts within the minimum gap, and
            // reservations continue past now, so a later free slot has to be found.
            if((first.start_at - msMinDuration <= now) && (lastReservedEnd > now)){  // 현재시각에 예약 가능
                // 예약 가능한 시작시간 찾기
                long startTime    = now;
                // Walks the intervals in list order and pushes startTime to each blocking end.
                // Example with now 10:00 and a 30-minute gap: [9:00–10:40] moves it to 10:40;
                // [11:00–12:00] starts at 10:30 minus nothing free, so 11:00−30m is before 10:40
                // and it moves to 12:00; [13:00–14:00] has 12:30 ≥ 12:00, so the loop stops and
                // 12:00 is the result.
                for (Interval interval : intervals) {
                    if(interval.end_at <= startTime) continue;

                    if(interval.start_at - msMinDuration >= startTime) break;

                    startTime = interval.end_at;
                }

                // A free start at least max_date_threshold days ahead counts as no availability.
                if(startTime >= now + context.getResources().getInteger(R.integer.max_date_threshold) * TimeConstants.DAY) {
                    noAvailableTime     = true;                         // 예약 가능한 시간이 없다 (라는 표시를 할 때 사용)
                    return context.getString(R.string.alert_no_available_time);
                }

                // 시각이 실제 다르다면, 분이 다르다
                startTime   = DateUtils.roundToTenMinutes(startTime);
                // The label stays "now" when both times round to the same ten-minute mark.
                if(startTime != DateUtils.roundToTenMinutes(now)){
                    Calendar endDate    = Calendar.getInstance(Locale.getDefault());
                        endDate.setTimeInMillis(startTime);

                    // On a different day from the device date, the label is a bare time when the
                    // day matches this.now, and month-day-time otherwise.
                    if(!isSameDay(startedDate, endDate)){           // 날자가 다르면 자르기
                        if(isSameDay(this.now, endDate)) dateLabel   = formatTime(startTime);
                        else dateLabel   = getFromText(startTime);
                    } else {
                        dateLabel   = formatTime(startTime);    // 부터 HH:mm
                    }
                }
            } else if((first.start_at - msMinDuration <= now) && (lastReservedEnd >= now + context.getResources().getInteger(R.integer.max_date_threshold) * TimeConstants.DAY)) {
                noAvailableTime     = true;                         // 예약 가능한 시간이 없다 (라는 표시를 할 때 사용)
                return context.getString(R.string.alert_no_available_time);
            } else { // 추후 예약 현재 이후시각에 예약이 붙어 있어서 불가능
                // 오늘 시간대로 포맷 및 수정
                if(!isSameDay(startedDate, this.now)) dateLabel   = getFromText(now);
            }
        } else if(!isSameDay(startedDate, this.now)){
            dateLabel   = getFromText(this.now.getTimeInMillis());
        }

        // Every path that reaches here clears the flag, so only the early returns leave it true.
        noAvailableTime     = false;  // 예약 가능한 시간이 없다 (라는 표시를 할 때 사용)
        return !TextUtils.isEmpty(parkinglotName) ?
                context.getString(R.string.format_starting_reservation, parkinglotName, dateLabel) :
                context.getString(R.string.format_starting_reservation_no_parkinglot, dateLabel);
    }

    /**
     * Compares DAY_OF_YEAR only, so the year is ignored: the same day number in two different
     * years counts as the same day.
     */
    public final boolean isSameDay(Calendar start, Calendar end) {
        return start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formats a month-day-time stamp into the "from" string, which is used when the start falls on
     * another day.
     */
    public final String getFromText(long s) {
        return context.getString(R.string.format_from, DateUtils.formatMonthDayTime(s));
    }

    // 차량 모델 이름
    public List<Pair<View, String>> getSharedElements()
    {
        // Pairs the model-name view with its transition name, for a shared-element animation into
        // the detail screen.
        List<Pair<View, String>> sharedViews = new ArrayList<>();
        sharedViews.add(Pair.create(tv_model, context.getString(R.string.trans_nm_car_model)));
        return sharedViews;
    }
}
