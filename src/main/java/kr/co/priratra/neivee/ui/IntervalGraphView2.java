/*
 * Draws a six-day timeline as a bar across the view's width. It paints a red fill up to the clock
 * time of startCalendar and a red bar for each reservation in intervals. On the reservation screen
 * it also paints the selected range, with the part that overlaps a reservation in yellow on top. A
 * time t maps to x = xPoint + (t - start) / msPerPixel, so x = 0 is the start of startCalendar's
 * day, with seconds ignored. The first drawn reservation and the first overlap are reported to the
 * ScheduleCallback, which is used as a ScheduleCell2; when nothing overlaps the selection, that
 * cell's blur layer is cleared.
 */
package kr.co.priratra.neivee.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import common.util.display.DensityUtils;

import app.reservation.ui.BlurController;
import app.reservation.ui.ScheduleCallback;
import app.reservation.ui.OverlayController;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ScheduleCell2;
import kr.co.priratra.neivee.models.Interval;

public class IntervalGraphView2 extends AppCompatImageView {

    /**
     * A day in milliseconds; six days, 518,400,000 ms, still fit in an int, which the per-pixel
     * divisor UNIT_DAY * 6 / width relies on.
     */
    public static final int UNIT_DAY = 86400000;//millisec unit day
    public Calendar startCalendar; //기준 날짜
    public List<Interval> intervals; // 예약 정보
    public Paint gridPaint; //격자 그림 그리기 위함.
    public float strokeWidth;
    public boolean isReservation = false; //예약 화면에서 사용할 경우
    public Interval selectedInterval; // 선택된 시간범위
    /**
     * When true, onDraw draws only what the image view itself draws and skips both the timeline
     * and the blur cleanup at its end.
     */
    public boolean blurred = false;
    public ScheduleCallback scheduleCallback;

    public IntervalGraphView2(Context context) {
        this(context, null);
    }

    public IntervalGraphView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntervalGraphView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * The callback is taken from the context when the context implements ScheduleCallback, and
     * setOnScheduleCallback can replace it later; the 1 dp stroke in pixels also sizes the grid
     * gaps in onDraw.
     */
    public final void init(Context context) {
        if (context instanceof ScheduleCallback) {
            scheduleCallback = (ScheduleCallback) context;
        }
        strokeWidth = DensityUtils.dpToPx(context, 1);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white, getContext().getTheme()));
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (blurred) {
            return;
        }

        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.gray_bg_reg));

        // startCalendar is read below without a null check, so setStartPoint must run before the
        // first draw, and the width must be nonzero because it is the divisor of the
        // millisecond-per-pixel scale.
        int width = getWidth();
        int height = getHeight();

        // 6일 기간을 view 너비에 맞춰 표시
        int xPoint = (int) (startCalendar.get(Calendar.HOUR_OF_DAY) * 3600000 + startCalendar.get(Calendar.MINUTE) * 60000) / (UNIT_DAY * 6 / width);

        //원점으로부터 현재 pixel위치를 빨간색으 그리기.
        Paint currentPaint = new Paint();
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.red_01, getContext().getTheme()));
        currentPaint.setAntiAlias(true);
        // With width 1080 the scale is 480,000 ms per pixel, so a start time of 12:00 gives xPoint
        // = 43,200,000 / 480,000 = 90 and the red fill covers x 0 to 90.
        canvas.drawRect(0, 0, xPoint, height, currentPaint);

        boolean isIntervalsEmpty = intervals == null || intervals.isEmpty();

        if (!isIntervalsEmpty) {
            boolean isNotified = false;

            long startTimeInMs = startCalendar.getTimeInMillis();
            long endTimeInMs = startTimeInMs + UNIT_DAY * 6;

            Paint intervalPaint = new Paint();
            intervalPaint.setStyle(Paint.Style.FILL);
            intervalPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.red_01, getContext().getTheme()));
            intervalPaint.setAntiAlias(true);

            int left, right;
            for (Interval interval : intervals) {
                // Default is a zero-width bar at xPoint, which the left < right test drops;
                // reservations starting at or after the six-day end, and empty ranges, keep it.
                left = xPoint;
                right = xPoint;

                // 이전부터 예약이 있는 경우 왼쪽 범위는 처리하지 않는다.
                if (interval.start_at < startTimeInMs) {
                    // Started before the window: the bar runs from xPoint to the end offset, is
                    // clamped to width when the reservation outlasts the window, or is zero-width
                    // when it ended by the window start.
                    if (interval.end_at > startTimeInMs && interval.end_at <= endTimeInMs) {
                        left = xPoint;
                        right = xPoint + (int) (interval.end_at - startTimeInMs) / (UNIT_DAY * 6 / width);
                    } else if (interval.end_at > endTimeInMs) {
                        left = xPoint;
                        right = width;
                    } else if (interval.end_at <= endTimeInMs) {
                        left = right = xPoint;
                    }

                } else if (interval.start_at >= startTimeInMs && interval.start_at < endTimeInMs && !interval.isEmptyRange()) {
                    // Example at 480,000 ms per pixel with xPoint 90: a reservation starting 24
                    // hours after start and lasting 2 hours gives left = 90 + 180 = 270 and right
                    // = 270 + 15 = 285.
                    left = xPoint + (int) (interval.start_at - startTimeInMs) / (UNIT_DAY * 6 / width);
                    if (interval.end_at > endTimeInMs) { //이후부터 예약이 있는 경우
                        right = width;
                    } else {
                        right = left + (int) (interval.end_at - interval.start_at) / (UNIT_DAY * 6 / width);
                    }
                }

                if (right > 0 && left < right) {
                    // Only the first bar with positive width notifies; the callback is cast to
                    // ScheduleCell2, so a callback of another type fails here with
                    // ClassCastException.
                    if (!isNotified && scheduleCallback != null) {
                        ((ScheduleCell2) scheduleCallback).onIntervalChanged(interval);
                        isNotified = true;
                    }
                    canvas.drawRect(left, 0, right, height, intervalPaint);
                }
            }
        }

        // 선택된 시작,종료 시간.
        boolean isSelectedOverlapped = false;
        // The selection is drawn only on the reservation screen, in the sec_03 colour and without
        // clamping to the window, before the overlap pass paints over it.
        if (selectedInterval != null && isReservation) {
            long startTimeInMs = startCalendar.getTimeInMillis();

            Paint intervalPaint = new Paint();
            intervalPaint.setStyle(Paint.Style.FILL);
            intervalPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.sec_03, getContext().getTheme()));
            intervalPaint.setAntiAlias(true);

            int left = xPoint + (int) (selectedInterval.start_at - startTimeInMs) / (UNIT_DAY * 6 / width);
            int right = left + (int) (selectedInterval.end_at - selectedInterval.start_at) / (UNIT_DAY * 6 / width);

            canvas.drawRect(left, 0, right, height, intervalPaint);

            if (!isIntervalsEmpty) {
                boolean isNotified = false;

                Paint intervalPaint2 = new Paint();
                intervalPaint2.setStyle(Paint.Style.FILL);
                intervalPaint2.setColor(ResourcesCompat.getColor(getResources(), R.color.yellow_02, getContext().getTheme()));
                intervalPaint2.setAntiAlias(true);

                startTimeInMs = startCalendar.getTimeInMillis();
                Interval overLappedInterval = null;
                for (Interval interval : intervals) {
                    // Overlap test: the reservation ends after the selection starts and starts
                    // before it ends, so ranges that only touch at an endpoint do not count.
                    if (interval.end_at > selectedInterval.start_at && interval.start_at < selectedInterval.end_at
                            && !interval.isEmptyRange()) {

                        left = xPoint;
                        right = xPoint;

                        //선택범위가 예약 시작 시점을 포함한다면
                        if (selectedInterval.start_at <= interval.start_at && selectedInterval.end_at > interval.start_at) {
                            // Selection starts at or before the reservation: overlap runs from the
                            // reservation start to the earlier of the two ends.
                            long rightTime = 0;
                            if (selectedInterval.end_at > interval.end_at) { // 선택범위가 예약범위를 완전히 포함할때
                                overLappedInterval = new Interval(interval.start_at, interval.end_at);
                                rightTime = interval.end_at - interval.start_at;
                            } else { // 선택범위가 예약 종료 전에 끝날때
                                overLappedInterval = new Interval(interval.start_at, selectedInterval.end_at);
                                rightTime = selectedInterval.end_at - interval.start_at;
                            }

                            left = xPoint + (int) (interval.start_at - startTimeInMs) / (UNIT_DAY * 6 / width);
                            right = left + (int) rightTime / (UNIT_DAY * 6 / width);

                        } else if (selectedInterval.start_at > interval.start_at) {
                            // Selection starts inside the reservation: overlap runs from the
                            // selection start to the earlier end, e.g. reservation 10:00–12:00 and
                            // selection 11:00–13:00 give 11:00–12:00.
                            long rightTime;
                            if (selectedInterval.end_at < interval.end_at) {
                                rightTime = selectedInterval.end_at - selectedInterval.start_at;
                                overLappedInterval = new Interval(selectedInterval.start_at, selectedInterval.end_at);
                            } else {
                                rightTime = interval.end_at - selectedInterval.start_at;
                                overLappedInterval = new Interval(selectedInterval.start_at, interval.end_at);
                            }

                            left = xPoint + (int) (selectedInterval.start_at - startTimeInMs) / (UNIT_DAY * 6 / width);
                            right = left + (int) rightTime / (UNIT_DAY * 6 / width);
                        }

                        // Any drawn overlap sets isSelectedOverlapped, which skips the blur
                        // cleanup below; only the first one goes to updateInterval, with its pixel
                        // bounds.
                        if (right > 0 && left < right) {
                            canvas.drawRect(left, 0, right, height, intervalPaint2);
                            isSelectedOverlapped = true;
                            if (!isNotified && scheduleCallback != null) {
                                ((ScheduleCell2) scheduleCallback).updateInterval(overLappedInterval, left, right);
                                isNotified = true;
                            }
                        }
                    }
                }
            }
        }

        // grid 선 그리기
        int step = 6;// 6일을 하루 간격으로 표시
        // Splits the width into six day columns divided by stroke-wide lines; width 1080 and a 3
        // px stroke give (1080 - 15) / 6 = 177, so lines fall at 0, 180, 360, 540, 720 and 900.
        int stepDistance = (width - (int) strokeWidth * (step - 1)) / step;

        for (int i = 0; i < width; ) {
            canvas.drawLine(i, 0, i, height, gridPaint);
            i = (int) (i + strokeWidth + stepDistance);
        }

        //겹치는 범위가 없으면 blur 처리한 이미지 제거
        if (!isSelectedOverlapped && scheduleCallback != null) {
            // Reached on every unblurred draw without a drawn overlap, also when there is no
            // selection or isReservation is false: cancels and clears the cell's blur task, hides
            // the blur layer and restores the overlay's normal state.
            ScheduleCell2 cell = (ScheduleCell2) scheduleCallback;
            BlurController blurController = cell.loadTask;
            if (blurController != null) {
                blurController.cancel();
                cell.loadTask.clear();
            }
            cell.setBlurVisible(false);
            ViewCompat.setBackground(cell.v_blur_layer, null);
            OverlayController overlayController = cell.overlayController;
            if (overlayController != null) {
                overlayController.showNormalState();
            }
        }
    }

    /**
     * Unlike setIntervals and setSelectedInterval, neither this nor the other plain setters calls
     * invalidate, so their changes appear at the next redraw.
     */
    public void setStartPoint(Calendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    public void setupIsReservation(boolean isReservation) {
        this.isReservation = isReservation;
    }

    public void setIntervals(List<Interval> intervals) {
        this.intervals = intervals;
        invalidate();
    }

    public void setSelectedInterval(Interval selectedInterval) {
        this.selectedInterval = selectedInterval;
        invalidate();
    }

    public void setBlurState(boolean blurred) {
        this.blurred = blurred;
    }

    public void setOnScheduleCallback(ScheduleCallback scheduleCallback) {
        this.scheduleCallback = scheduleCallback;
    }

}
