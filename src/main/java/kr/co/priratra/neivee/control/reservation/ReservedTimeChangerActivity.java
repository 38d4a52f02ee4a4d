/*
 * Lets the user move an existing reservation's start earlier (the advance tab, position 0) or its
 * end later (the extension tab, position 1), within limits sent in the intent, and then prices and
 * pays for the change. onCreate reads the original times and the limits, builds one Calendar per
 * day for each allowed range, and sets up the date, hour and minute pickers for the first enabled
 * tab. Each picker change passes through onPickerValueChanged into mDateTimeTabView, whose start
 * and end days are the times that getChangedTimeStrings turns into the request, with null for an
 * unchanged side. onRequestStarted fetches the changed price and shows TimesPanelFragment. A
 * CountEvent on the bus then runs a server acceptability check before reserveWithCard, and
 * isCheckoutInProgress drops any repeat event while that runs.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.event.bus.CountEvent;
import app.event.bus.ErrorEvent;
import app.event.bus.EventBus;
import app.event.bus.RangeEvent;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.reservation.ui.ChangeCheckErrorHandler;
import app.ui2.DateUtils;
import app.util.common.CommonUtils;
import app.widget.picker.CalendarDateFormatter;

import com.trello.rxlifecycle3.android.ActivityEvent;


import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Bill;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.ChangedPrice;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.ReservationStatusBrief;
import kr.co.priratra.neivee.ui.picker.TimeChangerTabView;

/**
 * 예약 변경 액티비티
 */
public class ReservedTimeChangerActivity extends BaseReservationActivity implements TimeChangerTabView.DurationChangeListener {

    /**
     * The reservation's times as received in the intent. getChangedTimeStrings, handleEvent and
     * the hour and minute ranges compare against them, so they must not change after onCreate.
     */
    public long originalStartAt;
    public long originalEndAt;

    /**
     * Both views are assigned by ReservedTimeChangerActivity_ViewBinding and set to null again on
     * unbind.
     */
    public TimeChangerTabView mTimeChangerTabView;
    public TextView tv_available;

    /**
     * Key i holds day i of a range, matching the date picker value. With two or more days the
     * first entry keeps the lower bound's time of day and the last holds the upper bound exactly.
     * advanceCalendars covers startLimit to originalStartAt; extensionCalendars covers
     * originalEndAt to endLimit.
     */
    public SparseArray<Calendar> advanceCalendars = new SparseArray<>();
    public SparseArray<Calendar> extensionCalendars = new SparseArray<>();
    /**
     * The earliest allowed start and the latest allowed end, copied from the Changeable in
     * onCreate.
     */
    public long startLimit;
    public long endLimit;

    /**
     * Holds the last value given to onDurationChanged. It is compared with getDefaultDuration to
     * activate the action button and is passed to the price panel under "extension".
     */
    public long extensionPrice;
    /**
     * applyPickerState swaps this formatter's calendars between the two arrays, so the date labels
     * follow the active tab.
     */
    public CalendarDateFormatter dateFormatter;
    /**
     * The reservation id sent with every change API call. It is set only after onCreate's
     * validation passes.
     */
    public long reservationId2;

    /**
     * Static entry point that shows the same alert as showExceededIntervalAlert on the given
     * activity.
     */
    public static void alertExceededInterval(ReservedTimeChangerActivity activity) {
        activity.showExceededIntervalAlert();
    }

    @Override public void setContentLayout() {
        setContentView(R.layout.activity_change_reservation_times);
    }

    /**
     * The tab views are linked to each other, and this activity becomes the tab listener, before
     * super.onSetupComplete() runs.
     */
    @Override public void onSetupComplete() {
        // The two tab views are registered as each other's tab listeners, so switching tabs in one
        // switches the other. onTabSelected then rebuilds the picker state for the chosen tab.
        mTimeChangerTabView.addTabListener(mDateTimeTabView);
        mDateTimeTabView.addTabListener(mTimeChangerTabView);
        mDateTimeTabView.setTabChangeListener(this);

        super.onSetupComplete();
    }

    /**
     * The one second taken off the end means an end time less than a second in the future already
     * counts as out of range.
     */
    @Override public boolean isOutOfReservationRange() {
        // 변경된 종료 시각이 이미 지났는지 확인
        return mDateTimeTabView.getEndDay().getTimeInMillis()-1_000 < System.currentTimeMillis();
    }

    /**
     * A checkout error simply closes this screen.
     */
    @Override public void onCheckoutEvent(@NonNull ErrorEvent errorEvent) {
        supportFinishAfterTransition();
    }

    /**
     * The barcode is not used. The bill is asked for using the changed times, where a null entry
     * means that side keeps its original time.
     */
    @Override public Observable<Bill> requestBill(String barcode) {
        String[] changedTimes = getChangedTimeStrings();
        return ApiClient.getInstance().getChangeBill(reservationId2, changedTimes[0], changedTimes[1]);
    }

    @Override public void onRequestStarted() {
        String[] changedTimes = getChangedTimeStrings();

        // Both entries are null when neither time moved. The request is ended before returning so
        // that it does not stay open.
        if (changedTimes[0] == null && changedTimes[1] == null) {
            endRequest();
            showToast(getString(R.string.toast_identical_times_changing));
            return;
        }

        // The whole new interval, from the picked start to the picked end, must be within the
        // maximum extension, or the alert is shown.
        if (!DateUtils.isWithinMaxExtend(mDateTimeTabView.getStartDay().getTimeInMillis(), mDateTimeTabView.getEndDay().getTimeInMillis())) {
            showExceededIntervalAlert();
            endRequest();
            return;
        }

        Observable<ChangedPrice> changedPrice = ApiClient.getInstance().getChangeCarCharge(reservationId2, changedTimes[0], changedTimes[1]);
        if (changedPrice == null) throw new IllegalArgumentException();

        // Binding until DESTROY drops the result once the activity is destroyed. doAfterTerminate
        // ends the request after both success and error.
        addDisposable(CommonUtils.onMainThreadRetried(changedPrice.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doAfterTerminate(this::endRequest)
                .subscribe(price -> {
                    // The price travels as JSON under ChangedPrice's class name, next to the
                    // extension value and the spot id, for TimesPanelFragment to read.
                    Bundle bundle = new Bundle();
                    bundle.putString(ChangedPrice.class.getName(), Model.toJson2(price, ChangedPrice.class));
                    bundle.putLong("extension", extensionPrice);
                    bundle.putLong("spot_id", getTargetSpotId());
                    TimesPanelFragment fragment = new TimesPanelFragment();
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), TimesPanelFragment.class.getName());

                }, new ApiErrorHandler(this) {
                    // Only network-caused errors show anything here. Code 500404 shows the restart
                    // alert with the server message, or an empty string if it is null; any other
                    // code shows a generic toast.
                    @Override public void handleError(boolean causedByNetwork, kr.co.priratra.neivee.models.response.Error apiError, Throwable throwable) {
                        if (causedByNetwork) {
                            if (apiError != null && apiError.code == 500404) {
                                String errorMessage = apiError.message;
                                if(errorMessage == null) {
                                    errorMessage = "";
                                }
                                ReservedTimeChangerActivity.this.showAlertDialog(ReservedTimeChangerActivity.this.getString(R.string.alert_restart_for_uptodate_reservation, errorMessage));
                            } else {
                                ReservedTimeChangerActivity.this.showToast(ReservedTimeChangerActivity.this.getString(R.string.toast_error_check_reservation_changeable_conditions));
                            }
                        }
                    }
                }));
    }

    /**
     * Position 0 shows the advance limit and position 1 the extension limit. For example, a
     * startLimit of 5 March 14:30 shows as "3/05 Tue 14:30" in an English locale.
     */
    public final void updateAvailableText(int position) {
        SimpleDateFormat format = new SimpleDateFormat("M/dd E HH:mm", Locale.getDefault());
        tv_available.setText(position == 0 ?
                getString(R.string.advance_range, format.format(new Date(startLimit))) :
                getString(R.string.extension_range, format.format(new Date(endLimit)))
        );
    }

    @Override public void showCheckingReservation() {
        super.showCheckingReservation();
        // The request is marked as begun after the base class shows its checking state.
        beginRequest();
    }

    @Override public String getReportPrefix() {
        return getString(R.string.prefix_reservation_ch);
    }

    @Override public void setupDatePicker() {
        super.setupDatePicker();
        // The formatter starts on advanceCalendars. applyPickerState points it at the array of the
        // active tab.
        dateFormatter = new CalendarDateFormatter(advanceCalendars);
        np_date.setFormatter(dateFormatter);
    }

    @Override public void setupHourPicker() {
        super.setupHourPicker();
        // The full 0–23 range is only a starting point. updateHourRange narrows it for the first
        // and last day of a range.
        np_hour.setMinValue(0);
        np_hour.setMaxValue(23);
    }

    @Override public void setupMinutePicker() {
        super.setupMinutePicker();
        // Minute picker values count tens of minutes, so value 3 means :30 and 5 means :50.
        np_minute.setMinValue(0);
        np_minute.setMaxValue(5);
    }

    @Override public void subscribeEvents() {
        super.subscribeEvents();
        addDisposable(
                EventBus.instance.ofType(CountEvent.class)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(countEvent -> {
                            if (countEvent != null) {
                                // isCheckoutInProgress works as a latch. The first event sets it,
                                // and any later event that arrives while it is still set returns
                                // without doing anything.
                                if (!isCheckoutInProgress) isCheckoutInProgress = true;
                                else return;

                                showProgressDialog(getString(R.string.msg_checking_acceptable_times), false);

                                // The count is captured before the asynchronous check, because the
                                // lambda below runs later.
                                final int buyCount = countEvent.count;
                                String[] changedTimes = getChangedTimeStrings();

                                // With nothing changed, the latch is reset here so that a later
                                // event can try again.
                                if (changedTimes[0] == null && changedTimes[1] == null) {
                                    dismissProgressDialog();
                                    showToast(getString(R.string.toast_identical_times_changing));
                                    isCheckoutInProgress = false;
                                } else {
                                    // The server must accept the changed times before payment. On
                                    // success reserveWithCard runs with the captured count, and
                                    // errors go to ChangeCheckErrorHandler.
                                    Completable completable = ApiClient.getInstance().checkChangeAcceptable(reservationId2, changedTimes[0], changedTimes[1]);
                                    if (completable == null) throw new IllegalArgumentException("No completable object.");

                                    addDisposable(completable
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribe(() -> {
                                                showProgressDialog(getString(R.string.msg_requesting_change_reservation), false);
                                                reserveWithCard(0L, buyCount);

                                            }, new ChangeCheckErrorHandler(this, this)));
                                }
                            }
                        })
        );
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String changeableJson = intent.getStringExtra(Changeable.class.getName());
        long startAt = intent.getLongExtra("start_at", 0);
        long endAt = intent.getLongExtra("end_at", 0);
        long reservationId = intent.getLongExtra("reservation_id", 0);

        Changeable changeable = Model.fromJson2(changeableJson, Changeable.class);
        // A missing extra reads as 0. A zero or negative id or time, or a Changeable that parses
        // to null, closes the activity before any field is set.
        if (changeable == null || reservationId <= 0 || startAt <= 0 || endAt <= 0) {
            supportFinishAfterTransition();
            return;
        }

        reservationId2 = reservationId;
        setTargetSpotId(intent.getLongExtra("spot_id", 0));
        originalStartAt = startAt;
        originalEndAt = endAt;
        startLimit = changeable.start_limit;
        endLimit = changeable.end_limit;

        boolean showAdvanceSpinner = false;
        boolean showExtensionSpinner = false;

        // Advancing is offered only when startLimit is earlier than the original start and not
        // already in the past. Its days run from startLimit to the original start.
        if (startLimit < originalStartAt && startLimit >= System.currentTimeMillis()) {
            showAdvanceSpinner = true;
            fillDayCalendars(advanceCalendars, startLimit, originalStartAt);
        }

        // Extending is offered whenever endLimit is later than the original end. It is not checked
        // against the current time.
        if (endLimit > originalEndAt) {
            showExtensionSpinner = true;
            fillDayCalendars(extensionCalendars, originalEndAt, endLimit);
        }
        // 탭 설정 조정
        mTimeChangerTabView.setEnableTabs(showAdvanceSpinner, showExtensionSpinner);
        mDateTimeTabView.setEnableTabs(showAdvanceSpinner, showExtensionSpinner);

        // 초기 설정 값
        int initialTabPosition = showAdvanceSpinner ? 0 : 1;
        mTimeChangerTabView.selectTab(initialTabPosition);
        mDateTimeTabView.selectTab(initialTabPosition);

        Calendar startAtCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar endAtCalendar = Calendar.getInstance(Locale.getDefault());
        startAtCalendar.setTimeInMillis(startAt);
        endAtCalendar.setTimeInMillis(endAt);

        // The advance tab edits the start and the extension tab edits the end. That calendar's day
        // index in its array sets the date picker's position.
        int dayIndex = findDayIndex(showAdvanceSpinner, showAdvanceSpinner ? startAtCalendar : endAtCalendar);
        mDateTimeTabView.setRange(startAtCalendar, endAtCalendar);
        applyPickerState(showAdvanceSpinner, showAdvanceSpinner ? startAtCalendar : endAtCalendar, dayIndex);

        updateAvailableText(initialTabPosition);
    }

    @Override public void openOptions() {
        // An inactive button means the chosen change is shorter than the default duration, so the
        // alert shows that duration and stops here.
        if (!btn_action.isActivated()) {
            // 기본 사용 시간 이내인 경우 처리 불가
            String defaultDuration = DateUtils.formatDuration(getDefaultDuration());
            showAlertDialog(getString(R.string.time_changeable_min_limit2, defaultDuration, defaultDuration));
            return;
        }
        super.openOptions();
    }

    /**
     * Each side is null when it equals the original time to the millisecond. For example, moving
     * only the end gives {null, iso(end)}, and moving nothing gives {null, null}, which callers
     * treat as no change.
     */
    public final String[] getChangedTimeStrings() {
        long start = mDateTimeTabView.getStartDay().getTimeInMillis();
        long end = mDateTimeTabView.getEndDay().getTimeInMillis();

        // start, end 변경 유무에 따라 isoDate 생성
        String startAt = originalStartAt == start ? null : DateUtils.formatIsoDateTime(start);
        String endAt = originalEndAt == end ? null : DateUtils.formatIsoDateTime(end);

        return new String[]{startAt, endAt};
    }

    /**
     * The maximum is in milliseconds and is shown both as days and as whole hours. For example,
     * 259,200,000 ms / 3,600,000 gives 72 hours.
     */
    public final void showExceededIntervalAlert() {
        // 예약 변경 시 최대 연장 가능 시간 초과시 알림
        long maxExtendTime = getMaximumExtendDuration();
        showAlertDialog(
                getString(R.string.alert_excceded_extension_interval,
                        DateUtils.formatDays(this, maxExtendTime),
                        getString(R.string.prefix_hours, maxExtendTime/3600000L))
        );
    }

    @Override public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        // Replaces the up arrow with a close icon.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }

    /**
     * The boundary checks compare the day index with np_date's min and max, so the date picker's
     * range must already match the active array, as applyPickerState ensures. For example, an
     * advance range on one day from 09:40 to a 13:00 original start allows hours 9 to 13. With an
     * empty array the hour range is left as it was.
     */
    public final void updateHourRange(boolean isAdvance, Calendar selectedCalendar) {
        int calendarIndex = findDayIndex(isAdvance, selectedCalendar);

        if (isAdvance) {
            int calendarsSize = advanceCalendars.size();
            Calendar calendar;
            if (calendarsSize == 1) {
                calendar = advanceCalendars.get(0);
                np_hour.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));

                // 시작 한도 시각부터 기존 예약 시작 시각까지 시간선택 허용
                Calendar startCalendar = (Calendar) calendar.clone();
                startCalendar.setTimeInMillis(originalStartAt);
                np_hour.setMaxValue(startCalendar.get(Calendar.HOUR_OF_DAY));

            } else if (calendarsSize > 1) {
                // 달력 범위 중 첫 날을 선택한 경우 첫 날의 시각부터 23시까지
                // 달력 범위 중 마지막 날을 선택한 경우 0시부터 마지막 날의 시각까지
                // 그 사이인 경우 0~23시

                if (calendarIndex == np_date.getMinValue()) {
                    calendar = advanceCalendars.get(0);
                    np_hour.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
                    np_hour.setMaxValue(23);

                } else if (calendarIndex == np_date.getMaxValue()) {
                    calendar = advanceCalendars.get(calendarsSize-1);
                    np_hour.setMinValue(0);
                    np_hour.setMaxValue(calendar.get(Calendar.HOUR_OF_DAY));
                } else {
                    np_hour.setMinValue(0);
                    np_hour.setMaxValue(23);
                }
            }
        } else {
            int calendarsSize = extensionCalendars.size();
            Calendar calendar;
            if (calendarsSize == 1) {
                calendar = extensionCalendars.get(0);
                np_hour.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));

                // 기존 예약 종료 시각부터 종료 한도 시각까지 시간선택 허용
                Calendar endCalendar = (Calendar) calendar.clone();
                endCalendar.setTimeInMillis(endLimit);
                np_hour.setMaxValue(endCalendar.get(Calendar.HOUR_OF_DAY));

            } else if (calendarsSize > 1) {
                // 달력 범위 중 첫 날을 선택한 경우 첫 날의 시각부터 23시까지
                // 달력 범위 중 마지막 날을 선택한 경우 0시부터 마지막 날의 시각까지
                // 그 사이인 경우 0~23시

                if (calendarIndex == np_date.getMinValue()) {
                    calendar = extensionCalendars.get(0);
                    np_hour.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
                    np_hour.setMaxValue(23);

                } else if (calendarIndex == np_date.getMaxValue()) {
                    calendar = extensionCalendars.get(calendarsSize-1);
                    np_hour.setMinValue(0);
                    np_hour.setMaxValue(calendar.get(Calendar.HOUR_OF_DAY));
                } else {
                    np_hour.setMinValue(0);
                    np_hour.setMaxValue(23);
                }
            }
        }
    }

    @Override public void handleEvent(RangeEvent rangeEvent) {
        if (mTimeChangerTabView.isStartTab()) {
            long timeMillis = originalStartAt - rangeEvent.startMillis;
            mTimeChangerTabView.updateStartDuration(timeMillis);
        } else {
            long timeMillis = rangeEvent.endMillis - originalEndAt;
            mTimeChangerTabView.updateEndDuration(timeMillis);
        }
    }

    @Override public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        mDateTimeTabView.setIsExtension(true);
        btn_action.setActivated(false);
        btn_action.setText(R.string.action_check_pay);
    }

    /**
     * The array is cleared and refilled, with one entry per calendar day from fromMillis to
     * toMillis inclusive. Each entry keeps fromMillis's time of day, and with two or more entries
     * the last is set to toMillis exactly. For example, from 5 March 22:00 to 8 March 07:00, the
     * same month gives 8−5=3, so there are 4 entries: 5, 6 and 7 March at 22:00, and 8 March at
     * 07:00.
     */
    public final void fillDayCalendars(SparseArray<Calendar> array, long fromMillis, long toMillis) {
        Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
        startCalendar.setTimeInMillis(fromMillis);

        Calendar endCalendar = Calendar.getInstance(Locale.getDefault());
        endCalendar.setTimeInMillis(toMillis);
        /*
        yyyy > MM > dd 순서로 두 날짜 사이의 일수 계산
        */
        final int yBetween = startCalendar.get(Calendar.YEAR) - endCalendar.get(Calendar.YEAR);
        int rangeCount = 0;
        if (yBetween == 0) {
            // 같은 연도 내에 존재
            int mBetween = startCalendar.get(Calendar.MONTH) - endCalendar.get(Calendar.MONTH);
            // Within the same month the day-of-month difference is used; across months in the same
            // year the day-of-year difference is used.
            if (mBetween == 0) {
                rangeCount = Math.abs(startCalendar.get(Calendar.DAY_OF_MONTH) -
                        endCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                rangeCount = Math.abs(startCalendar.get(Calendar.DAY_OF_YEAR) -
                        endCalendar.get(Calendar.DAY_OF_YEAR));
            }
        } else {
            // 다음 해로 넘어가는 경우: 시작 달의 남은 일수 + 종료 달의 일
            rangeCount = (startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH)) + endCalendar.get(Calendar.DAY_OF_MONTH);
        }

        int size = rangeCount + 1;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(fromMillis);

        array.clear();
        int i = 0;
        while (i < size) {
            array.put(i, (Calendar) calendar.clone());
            calendar.add(Calendar.DATE, 1);
            i++;
        }
        // A single-day range keeps only fromMillis. Callers then read the upper bound from
        // originalStartAt or endLimit instead.
        if (array.size() >= 2) {
            Calendar endCal = array.get(array.size() - 1);
            endCal.setTimeInMillis(toMillis);
        }
    }

    /**
     * Minute bounds are minutes divided by 10, so a boundary at :47 gives 4, which is :40.
     * Single-day ranges check only the hour. Multi-day ranges narrow the minutes only on the first
     * day at its lowest hour and on the last day at its highest hour.
     */
    public final void updateMinuteRange(boolean isAdvance, int hourValue) {
        if (isAdvance) {
            int calendarsSize = advanceCalendars.size();
            Calendar calendar;
            Calendar dataCalendar;
            // The date picker's current value is read here, so on a date change it must already be
            // updated before this runs.
            int dateValue = np_date.getValue();
            if (calendarsSize == 1) {
                calendar = advanceCalendars.get(0);
                if (hourValue == np_hour.getMinValue()) {
                    np_minute.setMinValue(calendar.get(Calendar.MINUTE) / 10);
                    np_minute.setMaxValue(5);
                } else if (hourValue == np_hour.getMaxValue()) {
                    dataCalendar = (Calendar) calendar.clone();
                    dataCalendar.setTimeInMillis(originalStartAt);
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(dataCalendar.get(Calendar.MINUTE) / 10);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else if (calendarsSize > 1) {
                if (dateValue == np_date.getMinValue()) {
                    if (hourValue == np_hour.getMinValue()) {
                        calendar = advanceCalendars.get(0);
                        np_minute.setMinValue(calendar.get(Calendar.MINUTE) / 10);
                        np_minute.setMaxValue(5);
                    } else {
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(5);
                    }
                } else if (dateValue == np_date.getMaxValue()) {
                    if (hourValue == np_hour.getMaxValue()) {
                        calendar = advanceCalendars.get(advanceCalendars.size() - 1);
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(calendar.get(Calendar.MINUTE) / 10);
                    } else {
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(5);
                    }
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            }
        } else {
            int calendarsSize = extensionCalendars.size();
            Calendar calendar;
            Calendar dataCalendar;
            int dateValue = np_date.getValue();
            if (calendarsSize == 1) {
                calendar = extensionCalendars.get(0);
                if (hourValue == np_hour.getMinValue()) {
                    np_minute.setMinValue(calendar.get(Calendar.MINUTE) / 10);
                    np_minute.setMaxValue(5);
                } else if (hourValue == np_hour.getMaxValue()) {
                    dataCalendar = (Calendar) calendar.clone();
                    dataCalendar.setTimeInMillis(endLimit);
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(dataCalendar.get(Calendar.MINUTE) / 10);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else if (calendarsSize > 1) {
                if (dateValue == np_date.getMinValue()) {
                    if (hourValue == np_hour.getMinValue()) {
                        calendar = extensionCalendars.get(0);
                        np_minute.setMinValue(calendar.get(Calendar.MINUTE) / 10);
                        np_minute.setMaxValue(5);
                    } else {
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(5);
                    }
                } else if (dateValue == np_date.getMaxValue()) {
                    if (hourValue == np_hour.getMaxValue()) {
                        calendar = extensionCalendars.get(extensionCalendars.size() - 1);
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(calendar.get(Calendar.MINUTE) / 10);
                    } else {
                        np_minute.setMinValue(0);
                        np_minute.setMaxValue(5);
                    }
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            }
        }
    }

    /**
     * Picks the array that matches the tab. The lookup itself is computeDateIndex, and
     * applyPickerState treats a result of -1 as day 0.
     */
    public final int findDayIndex(boolean isAdvance, Calendar calendar) {
        return isAdvance
                ? computeDateIndex(advanceCalendars, calendar)
                : computeDateIndex(extensionCalendars, calendar);
    }

    /**
     * The order matters. The date range and value are set first, because updateHourRange reads
     * np_date's bounds and updateMinuteRange reads its value. The hour and minute values come
     * last, once their ranges fit.
     */
    public final void applyPickerState(boolean isAdvance, Calendar calendar, int dayIndex) {
        int arraySize = isAdvance ? advanceCalendars.size() : extensionCalendars.size();

        // 날짜 설정
        dateFormatter.calendars = isAdvance ? advanceCalendars : extensionCalendars;
        np_date.setMinValue(0); // Set date min & max
        // With an empty array the date picker's maximum is left unchanged.
        if (arraySize >= 1) {
            np_date.setMaxValue(arraySize - 1);
        }
        dateSelector.values.setValue(dayIndex == -1 ? 0 : dayIndex);

        // 시간 설정
        updateHourRange(isAdvance, calendar); // update hour range
        updateMinuteRange(isAdvance, calendar.get(Calendar.HOUR_OF_DAY)); // update minute range
        hourSelector.values.setValue(calendar.get(Calendar.HOUR_OF_DAY));

        // 분 설정
        minuteSelector.values.setValue(calendar.get(Calendar.MINUTE) / 10);
    }

    /**
     * A change has no barcode, so null is passed on with the payment arguments.
     */
    @Override public void checkoutWithCard(long is, int id, long i, int bf) {
        // 바코드가 없음
        loadBillAndReserve(null, is, id, i, bf);
    }

    /**
     * Only code 500406 is handled here: the request is ended and the restart alert shows the
     * server message. Every other error goes to the base class, but the method still returns false
     * whatever the base class did.
     */
    @Override public boolean handleCustomError(kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        boolean handled = false;
        if (error != null && error.code == 500406) {
            handled = true;
            endRequest();
            String errorMessage = error.message;
            if(errorMessage == null) {
                errorMessage = "";
            }
            showAlertDialog(getString(R.string.alert_restart_for_uptodate_reservation, errorMessage));
        } else {
            super.handleCustomError(error, throwable);
        }
        return handled;
    }

    @Override public void onTabSelected(int position, Calendar calendar) {
        // Position 0 is the advance tab. The calendar passed in fixes both the picker ranges and
        // the picker values.
        applyPickerState(position == 0, calendar, findDayIndex(position == 0, calendar));
        updateAvailableText(position);
    }

    /**
     * For a date change, the hour and minute ranges are rebuilt for the new day before the tab
     * view takes that day. On the first or last day the narrowed ranges can leave the pickers at a
     * different time than the tab view holds, so syncTimePickers copies the picker values back. An
     * hour change works the same way, but for minutes only.
     */
    @Override public void onPickerValueChanged(int id, int newValue) {
        switch (id) {
            case R.id.date_picker: {
                boolean isAdvance = mDateTimeTabView.isStartSelected();
                SparseArray<Calendar> array = isAdvance ? advanceCalendars : extensionCalendars;
                Calendar calendar = array.get(newValue);
                updateHourRange(isAdvance, calendar);
                updateMinuteRange(isAdvance, np_hour.getValue());
                mDateTimeTabView.setDay(calendar);
                if (isAdvance) {
                    if (newValue == np_date.getMinValue() || newValue == np_date.getMaxValue()) {
                        syncTimePickers(mDateTimeTabView.getStartDay(), true);
                    }
                } else {
                    if (newValue == np_date.getMinValue() || newValue == np_date.getMaxValue()) {
                        syncTimePickers(mDateTimeTabView.getEndDay(), true);
                    }
                }
                break;
            }
            case R.id.hour_picker: {
                boolean isAdvance = mDateTimeTabView.isStartSelected();
                updateMinuteRange(isAdvance, newValue);
                mDateTimeTabView.setHours(newValue);
                if (isAdvance) {
                    if (newValue == np_hour.getMinValue() || newValue == np_hour.getMaxValue()) {
                        syncTimePickers(mDateTimeTabView.getStartDay(), false);
                    }
                } else {
                    if (newValue == np_hour.getMinValue() || newValue == np_hour.getMaxValue()) {
                        syncTimePickers(mDateTimeTabView.getEndDay(), false);
                    }
                }
                break;
            }
            case R.id.minute_picker:
                // The picker value counts tens, so value 4 sets :40.
                mDateTimeTabView.setMinutes(newValue * 10);
                break;
        }
    }

    @Override public void onBriefStatusChanged(ReservationStatusBrief statusBrief) {
        // Any status change during payment marks the bill as failed and shows the
        // incomplete-reservation error.
        isBillFailed = true;
        dismissProgressDialog();
        showAlertDialog(getString(R.string.error_incompleted_reservation));
    }

    /**
     * After a date change both the hour and the minute are copied from the pickers. After an hour
     * change only the minute is copied. Each is written only when it differs.
     */
    public final void syncTimePickers(Calendar calendar, boolean isDateChanged) {
        if (isDateChanged) {
            if (calendar.get(Calendar.HOUR_OF_DAY) != np_hour.getValue()) {
                mDateTimeTabView.setHours(np_hour.getValue());
            }
        }
        if (calendar.get(Calendar.MINUTE) != (np_minute.getValue() * 10)) {
            mDateTimeTabView.setMinutes(np_minute.getValue() * 10);
        }
    }

    @Override public void onBriefLoaded(ReservationStatusBrief statusBrief, long nowTimeMillis) {
        long start = mDateTimeTabView.getStartDay().getTimeInMillis();
        long end = mDateTimeTabView.getEndDay().getTimeInMillis();

        // Success requires the server's start and end to equal the chosen times to the
        // millisecond. Anything else goes to handleReservationStatus.
        if (statusBrief.start_at == start && statusBrief.end_at == end) {
            onReservationSuccess(nowTimeMillis);
        } else {
            handleReservationStatus(true, statusBrief, nowTimeMillis, false, null, null);
        }
    }

    @Override public String formatBriefStatus(ReservationStatusBrief statusBrief) {
        // Every status is reported with the same change-status message.
        return getString(R.string.error_abnormal_reservation_change_status);
    }

    @Override public boolean isNewReservation() {
        // Returning false marks this flow as a change of an existing reservation.
        return false;
    }

    @Override public void onDurationChanged(long extensionPrice) {
        this.extensionPrice = extensionPrice;
        // Activate the button if the extension time is at least the default duration
        final boolean activating = this.extensionPrice >= getDefaultDuration();
        // openOptions reads this activation state to decide whether to open the options or to show
        // the minimum-duration alert.
        btn_action.setActivated(activating);
    }

    @Override public int getFailureMessageRes() {
        return R.string.alert_failed_changed_reservation_pay;
    }
}
