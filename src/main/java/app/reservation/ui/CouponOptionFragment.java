/*
 * Lists the coupons that fit one reservation and keeps the charge table and checkout totals in
 * step with the coupon the user picks. setupContent parses the reservation option from the
 * arguments. bindContent builds a payment presenter and a list controller that fetches coupon
 * boxes from the API. The controller's toItems drops each coupon whose spot, car model, weekday
 * window, reservation period or minimum purchase does not fit that option. onDataLoaded sizes the
 * list and adds a coupon charge row, applyCoupon turns a selection into a discount, and
 * onCheckoutDone publishes the outcome on the event bus, with option, the sheet heights and
 * checkoutInfo shared between these steps.
 */
package app.reservation.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.constant.TimeConstants;
import app.coupon.CouponMarker;
import app.event.bus.DurationEvent;
import app.event.bus.EventBus;
import app.network.api.ApiClient;
import app.buffer.ItemBuffer;
import app.ui.decoration.SpacingItemDecoration;
import app.ui2.TextHelper;

import common.util.display.DensityUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.RecyclerController;
import kr.co.priratra.neivee.control.reservation.BriefCouponAdapter;
import kr.co.priratra.neivee.control.reservation.CashBaseCheckoutOptFragment;
import kr.co.priratra.neivee.control.reservation.ChargesTableLayout;
import kr.co.priratra.neivee.control.reservation.PaymentListPresenter;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.OptionBox;

public class CouponOptionFragment extends CashBaseCheckoutOptFragment implements CouponMarker {
    /**
     * Reservation being checked out, parsed in setupContent. Its start, end, spot, car model and
     * rental drive the coupon filter, the discount and the confirm message.
     */
    public OptionBox option;
    /**
     * Created in bindContent and unbound in onDestroyView; always an UnpaidPaymentPresenter here.
     */
    public PaymentListPresenter presenter;

    /**
     * Fetches, filters and shows the coupon boxes. It is built in bindContent, refreshed in onShow
     * each time the dialog appears, and released in onDestroyView.
     */
    public RecyclerController<CouponBox, List<CouponBox>> couponController;

    /**
     * Pixel size of one coupon card; onDataLoaded uses it as the height unit of the coupon list.
     */
    public static int getCouponCellWidth(CouponOptionFragment owner) {
        return owner.getResources().getDimensionPixelSize(R.dimen.coupon_cell);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting sheet size is one option card plus four option rows, used for both the
        // expanded and the peek height. onDataLoaded enlarges both once coupons arrive.
        int cellDim = getResources().getDimensionPixelSize(R.dimen.reserv_option_card_height);
        expandedHeight = 4 * getOptionRowHeight() + cellDim;
        peekHeight = 4 * getOptionRowHeight() + cellDim;
    }

    @Override
    public void bindContent(View parent) {
        // The presenter is created as an UnpaidPaymentPresenter, so the cast below always holds.
        presenter = new UnpaidPaymentPresenter(this, parent);
        Bundle args;
        if ((args = getArguments()) != null) {
            UnpaidPaymentPresenter pp = (UnpaidPaymentPresenter) presenter;
            // Without a "spot_id" argument the spot id is 0; with no arguments at all the
            // presenter keeps its own value.
            pp.spotId = args.getLong("spot_id", 0L);
        }
        // The anonymous controller supplies the fetch, the filter, the adapter, the spacing and
        // the layout work after loading, and it reads option from the enclosing fragment.
        couponController = new RecyclerController<CouponBox, List<CouponBox>>(getContext(), parent) {
            // Builds the shown list in API order, keeping each box whose coupon passes three
            // tests: spot and car model applicability, the coupon's weekday and reservation-period
            // conditions, and the minimum purchase for discount type 2. A null result gives an
            // empty list.
            @Override
            public List<CouponBox> toItems(List<CouponBox> result) {
                List<CouponBox> items = new ArrayList<>();
                if (result != null) {
                    // The reservation's start and end, in epoch milliseconds, are loaded into
                    // calendars in the default time zone so their day of week and time of day can
                    // be read.
                    Calendar reserveStart = Calendar.getInstance();
                    reserveStart.setTimeInMillis(option.start);
                    Calendar reserveEnd = Calendar.getInstance();
                    reserveEnd.setTimeInMillis(option.end);
                    context.getResources().getStringArray(R.array.weekdays);

                    for (CouponBox box : result) {
                        // A box without a coupon can't be judged, so it is dropped.
                        if (box.coupon == null) {
                            continue;
                        }
                        // A coupon open to every spot needs only the car model to match, or to
                        // cover all models. A coupon tied to spots needs the reservation's spot
                        // plus either all models or the reservation's model.
                        boolean applicable = box.appliesToAllSpots()
                                ? box.appliesToAllCarModels() || box.appliesToCarModel(option.carmodelId)
                                : (box.appliesToAllCarModels() && box.appliesToSpot(option.spotId))
                                        || (box.appliesToCarModel(option.carmodelId) && box.appliesToSpot(option.spotId));
                        Coupon c = box.coupon;
                        // With cond_overlap_type 1, a reservation that only partly falls inside a
                        // condition window is rejected. The partial-overlap branches below run
                        // only when isAllCond is false, while a reservation lying wholly inside a
                        // window passes either way.
                        boolean isAllCond = c.cond_overlap_type == 1;
                        boolean weekdayOverlapped = false;
                        boolean reservationOverlapped = false;
                        // Counts how many of the two condition kinds the coupon carries: 0, 1 or
                        // 2. The validity check after the overlap tests depends on this count.
                        AtomicInteger condCount = new AtomicInteger();
                        if (c.hasWeekdayOverlap()) condCount.incrementAndGet();
                        if (c.hasReservationOverlap()) condCount.incrementAndGet();
                        if (condCount.get() > 0) {
                            if (c.hasWeekdayOverlap()) {
                                // The required overlap is given in minutes and converted to
                                // milliseconds here. A reservation shorter than that can never
                                // meet the weekday condition, so the whole day-by-day test is
                                // skipped and weekdayOverlapped stays false.
                                long condOverlap = c.cond_weekday_overlap * TimeConstants.MINUTE;
                                if (condOverlap <= option.end - option.start) {
                                    // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7,
                                    // and every day comparison below uses that numbering.
                                    int reserveStartDow = reserveStart.get(Calendar.DAY_OF_WEEK);
                                    int reserveEndDow = reserveEnd.get(Calendar.DAY_OF_WEEK);
                                    // Coupon weekday codes run from 1 (Monday) to 7 (Sunday); convert them to Calendar.DAY_OF_WEEK.
                                    int condStartDow = c.cond_weekday_from_code == 7 ? 1 : c.cond_weekday_from_code + 1;
                                    // Example: codes 5 and 1 become 6 and 2, a window from Friday
                                    // to Monday that wraps the week and takes the branch below.
                                    int condEndDow = c.cond_weekday_until_code == 7 ? 1 : c.cond_weekday_until_code + 1;
                                    // Each branch compares whole days first. Only on a boundary
                                    // day does isBeyondTimeOfDay check the window's from or until
                                    // time to see whether a reservation edge lies inside. The
                                    // covered stretch is then measured with calcOverlapMillis and
                                    // compared with condOverlap.
                                    if (condStartDow > condEndDow) {
                                        // The condition range wraps past the end of the week.
                                        if (reserveStartDow <= reserveEndDow) {
                                            // The reservation ends within the early-week part of
                                            // the window. endPast and startPast are true when the
                                            // end or start falls on condEndDow after the until
                                            // time.
                                            if (reserveEndDow <= condEndDow) {
                                                boolean endPast = reserveEndDow == condEndDow && isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, true);
                                                boolean startPast = reserveStartDow == condEndDow && isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, true);
                                                // A start after the until time means nothing
                                                // overlaps. If only the end runs past, the overlap
                                                // is cut at the until time and counts only for
                                                // coupons that allow partial overlap.
                                                if (!startPast) {
                                                    if (!endPast) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                    } else if (!isAllCond) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                    }
                                                }
                                            } else if (reserveStartDow <= condEndDow) {
                                                // The start lies in the early part of the window but
                                                // the end is later than condEndDow, so the
                                                // reservation runs past the window and this case is
                                                // partial.
                                                if (!isAllCond) {
                                                    boolean startPast = reserveStartDow == condEndDow && isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, true);
                                                    // The end comes before the window reopens on
                                                    // condStartDow, so only the stretch from the start
                                                    // to the until time counts.
                                                    if (reserveEndDow < condStartDow) {
                                                        if (!startPast) {
                                                            if (hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap)) {
                                                                weekdayOverlapped = true;
                                                            }
                                                        }
                                                    } else {
                                                        // Here the reservation touches both parts of the
                                                        // window. The stretch up to the until time and the
                                                        // stretch from the from time on condStartDow to the
                                                        // end are added together. endPast means the end
                                                        // comes before the from time on condStartDow.
                                                        boolean endPast = reserveEndDow == condStartDow && isBeyondTimeOfDay(reserveEnd, c.cond_weekday_from_time, false);
                                                        long overlapTime = 0L;
                                                        if (!startPast) {
                                                            overlapTime += calcOverlapMillis(reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time);
                                                        }
                                                        if (!endPast) {
                                                            overlapTime += calcOverlapMillis(null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null);
                                                        }
                                                        if (overlapTime >= condOverlap) {
                                                            weekdayOverlapped = true;
                                                        }
                                                    }
                                                }
                                            } else if (reserveStartDow >= condStartDow) {
                                                // The start lies in the late part of the window.
                                                // Starting on condStartDow before the from time
                                                // makes the overlap partial, so it is measured from
                                                // the from time instead.
                                                boolean startPast = reserveStartDow == condStartDow && isBeyondTimeOfDay(reserveStart, c.cond_weekday_from_time, false);
                                                if (startPast) {
                                                    weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                } else {
                                                    weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                }
                                            } else if (reserveEndDow >= condStartDow && !isAllCond) {
                                                // The reservation starts between the end and the start of the condition range.
                                                if (!(reserveEndDow <= condStartDow && !isBeyondTimeOfDay(reserveEnd, c.cond_weekday_from_time, true))) {
                                                    // Skipped when the end falls on condStartDow no
                                                    // later than the from time, because then nothing
                                                    // overlaps.
                                                    weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                }
                                            }
                                        } else {
                                            // The reservation also wraps past the end of the week.
                                            String dayFrom = getString(R.string.time_zero), dayUntil = getString(R.string.time_max);
                                            // Both the window and the reservation cross from
                                            // Saturday to Sunday. Each side of that boundary is
                                            // measured separately, up to day 7 with dayUntil and
                                            // from day 1 with dayFrom, and the two parts are
                                            // added.
                                            if (reserveStartDow >= condStartDow) {
                                                boolean startPast = reserveStartDow == condStartDow && isBeyondTimeOfDay(reserveStart, c.cond_weekday_from_time, false);
                                                // For isAllCond coupons the start has to lie inside
                                                // the window.
                                                if (!isAllCond || !startPast) {
                                                    // Step from reserve start to the end of the week.
                                                    long overlapTime1 = startPast
                                                            ? calcOverlapMillis(null, null, condStartDow, c.cond_weekday_from_time, 7, dayUntil)
                                                            : calcOverlapMillis(reserveStart, null, reserveStartDow, null, 7, dayUntil);
                                                    // The end lies in the early part, so the Sunday side
                                                    // runs up to the end. If the end is after the until
                                                    // time, that side is cut at the until time, which
                                                    // isAllCond coupons reject.
                                                    if (reserveEndDow <= condEndDow) {
                                                        boolean endPast = reserveEndDow == condEndDow && isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, true);
                                                        if (!isAllCond || !endPast) {
                                                            long overlapTime2 = endPast
                                                                    ? calcOverlapMillis(null, null, 1, dayFrom, condEndDow, c.cond_weekday_until_time)
                                                                    : calcOverlapMillis(null, reserveEnd, 1, dayFrom, reserveEndDow, null);
                                                            if ((overlapTime1 + overlapTime2) >= condOverlap) {
                                                                weekdayOverlapped = true;
                                                            }
                                                        }
                                                    } else if (!isAllCond) {
                                                        // Step to week until and to reserve end.
                                                        long overlapTime2 = calcOverlapMillis(null, null, 1, dayFrom, condEndDow, c.cond_weekday_until_time);
                                                        // An end past condStartDow, or on it after the from
                                                        // time, reaches back into the late part of the
                                                        // window, and that third stretch is added.
                                                        if (reserveEndDow > condStartDow || (reserveEndDow == condStartDow && isBeyondTimeOfDay(reserveEnd, c.cond_weekday_from_time, true))) {
                                                            overlapTime2 += calcOverlapMillis(null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null);
                                                        }
                                                        weekdayOverlapped = (overlapTime1 + overlapTime2) >= condOverlap;
                                                    }
                                                }
                                            } else if (!isAllCond) {
                                                // reserveStartDow < condStartDow.
                                                long overlapTime1 = calcOverlapMillis(null, null, condStartDow, c.cond_weekday_from_time, 7, dayUntil);
                                                // The start comes before condStartDow, so the late
                                                // part counts from the from time to the end of
                                                // Saturday. If the start is also in the early part,
                                                // its stretch up to the until time and the stretch
                                                // from Sunday to the end are added.
                                                if (reserveStartDow <= condEndDow) {
                                                    if (!(reserveStartDow == condEndDow && isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, true))) {
                                                        overlapTime1 += calcOverlapMillis(reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time);
                                                    }
                                                    overlapTime1 += calcOverlapMillis(null, reserveEnd, 1, dayFrom, reserveEndDow, null);
                                                } else if (reserveEndDow <= condEndDow) {
                                                    // The start falls between the two parts, so only the
                                                    // Sunday side counts: up to the end, or up to the
                                                    // until time when the end is later.
                                                    long overlapTime2 = (reserveEndDow == condEndDow && isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, true))
                                                            ? calcOverlapMillis(null, null, 1, dayFrom, condEndDow, c.cond_weekday_until_time)
                                                            : calcOverlapMillis(null, reserveEnd, 1, dayFrom, reserveEndDow, null);
                                                    overlapTime1 += overlapTime2;
                                                } else {
                                                    // The end is past condEndDow, so the whole early
                                                    // part counts.
                                                    overlapTime1 += calcOverlapMillis(null, null, 1, dayFrom, condEndDow, c.cond_weekday_until_time);
                                                }
                                                weekdayOverlapped = overlapTime1 >= condOverlap;
                                            }
                                        }
                                    } else {
                                        // The window does not wrap here: condStartDow is at most
                                        // condEndDow.
                                        if (reserveStartDow > reserveEndDow) {
                                            // The reservation wraps past the end of the week.
                                            if (reserveStartDow >= condStartDow) {
                                                // Starting on condStartDow after the from time cuts
                                                // the overlap at the start. Otherwise the whole
                                                // window counts, from its from time to its until
                                                // time.
                                                if (reserveStartDow == condStartDow) {
                                                    if (!isAllCond) {
                                                        if (isBeyondTimeOfDay(reserveStart, c.cond_weekday_from_time, true)) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        } else {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        }
                                                    }
                                                } else if (reserveStartDow <= condEndDow) {
                                                    if (!isAllCond) {
                                                        // startInRange is true when the start comes before
                                                        // the window's last day, or is on that day before
                                                        // the until time.
                                                        boolean startInRange = reserveStartDow < condEndDow || isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, false);
                                                        // The end comes before the window begins again next
                                                        // week, so only the start side counts.
                                                        if (reserveEndDow < condStartDow) {
                                                            weekdayOverlapped = startInRange && hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        } else {
                                                            long overlapTime = startInRange
                                                                    ? calcOverlapMillis(reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time)
                                                                    : 0L;
                                                            // When the end falls on condStartDow, the next-week
                                                            // side counts only if the end is after the from
                                                            // time.
                                                            if (reserveEndDow == condStartDow) {
                                                                if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_from_time, true)) {
                                                                    overlapTime += calcOverlapMillis(null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null);
                                                                }
                                                            } else {
                                                                overlapTime += calcOverlapMillis(null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null);
                                                            }
                                                            weekdayOverlapped = overlapTime >= condOverlap;
                                                        }
                                                    }
                                                } else if (!isAllCond) {
                                                    // reserveStartDow > condEndDow.
                                                    if (reserveEndDow == condStartDow) {
                                                        // The start is already past the window, so only next
                                                        // week's stretch from the from time can count: up to
                                                        // the end, or the whole window when the end is
                                                        // later.
                                                        if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_from_time, true)) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                        }
                                                    } else if (reserveEndDow > condStartDow && reserveEndDow < condEndDow) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                    } else if (reserveEndDow == condEndDow) {
                                                        if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, true)) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        } else {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                        }
                                                    } else if (reserveEndDow > condEndDow) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                    }
                                                }
                                            } else {
                                                // reserveStartDow < condStartDow.
                                                weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                            }
                                        } else {
                                            // reserveStartDow <= reserveEndDow.
                                            if (reserveStartDow >= condStartDow) {
                                                // The start is on the window's first day. startPast
                                                // means it comes after the from time, so the
                                                // reservation begins inside the window.
                                                if (reserveStartDow == condStartDow) {
                                                    boolean startPast = isBeyondTimeOfDay(reserveStart, c.cond_weekday_from_time, true);
                                                    if (reserveEndDow == condEndDow) {
                                                        // The end falls on the window's last day before the
                                                        // until time, so the reservation ends inside the
                                                        // window.
                                                        if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, false)) {
                                                            if (startPast) {
                                                                weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                            } else {
                                                                weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                            }
                                                        } else if (!isAllCond) {
                                                            if (!startPast) {
                                                                weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                            } else {
                                                                weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                            }
                                                        }
                                                    } else if (reserveEndDow < condEndDow) {
                                                        // The end comes before the window's last day, so
                                                        // only the start side can make the overlap partial.
                                                        if (!startPast) {
                                                            weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                        } else {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                        }
                                                    } else if (!isAllCond) {
                                                        // reserveEndDow > condEndDow.
                                                        if (!startPast) {
                                                            // The end is past the window, so the overlap stops
                                                            // at the until time.
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        } else {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        }
                                                    }
                                                } else if (reserveStartDow > condStartDow && reserveStartDow < condEndDow) {
                                                    // The start falls on a day strictly inside the
                                                    // window.
                                                    if (reserveEndDow == condEndDow) {
                                                        if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, false)) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                        } else if (!isAllCond) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        }
                                                    } else if (reserveEndDow < condEndDow) {
                                                        // Example: a window from Monday 09:00 to Friday
                                                        // 18:00 (days 2 to 6) and a reservation from Tuesday
                                                        // 10:00 to Thursday 12:00 (days 3 to 5).
                                                        // calcOverlapMillis gives 14 h + 12 h + one whole
                                                        // day = 50 h, which is compared with condOverlap.
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                    } else {
                                                        // reserveEndDow > condEndDow.
                                                        weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                    }
                                                } else if (reserveStartDow == condEndDow) {
                                                    // The start is on the window's last day, so overlap
                                                    // exists only if the start comes before the until
                                                    // time.
                                                    if (reserveEndDow != condEndDow) {
                                                        if (reserveEndDow > condEndDow && !isAllCond && isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, false)) {
                                                            weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                        }
                                                    } else if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, false)) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, reserveStart, reserveEnd, reserveStartDow, null, reserveEndDow, null, condOverlap);
                                                    } else if (isBeyondTimeOfDay(reserveStart, c.cond_weekday_until_time, false)) {
                                                        weekdayOverlapped = !isAllCond && hasEnoughOverlap(CouponOptionFragment.this, reserveStart, null, reserveStartDow, null, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                    }
                                                }
                                                // reserveStartDow > condEndDow: not overlapped.
                                            } else if (!isAllCond) {
                                                // reserveStartDow < condStartDow.
                                                if (reserveEndDow < condEndDow) {
                                                    // The start comes before the window. The end has to
                                                    // reach condStartDow, and the overlap runs from the
                                                    // from time to the end.
                                                    weekdayOverlapped = reserveEndDow >= condStartDow && hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                } else if (reserveEndDow == condEndDow) {
                                                    // If the end comes before the until time on the last
                                                    // day, the overlap stops at the end. Otherwise the
                                                    // whole window counts.
                                                    if (isBeyondTimeOfDay(reserveEnd, c.cond_weekday_until_time, false)) {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, reserveEnd, condStartDow, c.cond_weekday_from_time, reserveEndDow, null, condOverlap);
                                                    } else {
                                                        weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                    }
                                                } else {
                                                    // The end is past the window, so the whole window is
                                                    // the overlap.
                                                    weekdayOverlapped = hasEnoughOverlap(CouponOptionFragment.this, null, null, condStartDow, c.cond_weekday_from_time, condEndDow, c.cond_weekday_until_time, condOverlap);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Checks the reservation period: the absolute range from
                            // cond_reservation_from to cond_reservation_until is compared with the
                            // reservation's start and end, both in epoch milliseconds.
                            if (c.hasReservationOverlap()) {
                                // The ranges must overlap strictly; if they only touch at an edge,
                                // reservationOverlapped stays false.
                                if (option.end > c.cond_reservation_from && option.start < c.cond_reservation_until) {
                                    long overlap = c.cond_reservation_overlap * TimeConstants.MINUTE;
                                    long overlapMillis = 0L;
                                    // Example: a period from 10:00 to 18:00 and a reservation from
                                    // 08:00 to 12:00 give 2 h of overlap. That is enough only for
                                    // partial-allowed coupons that need at most 2 h.
                                    if (option.start < c.cond_reservation_from) {
                                        if (option.end <= c.cond_reservation_until) {
                                            overlapMillis = option.end - c.cond_reservation_from;
                                            if (!isAllCond && overlapMillis >= overlap) {
                                                reservationOverlapped = true;
                                            }
                                        } else {
                                            overlapMillis = c.cond_reservation_until - c.cond_reservation_from;
                                            if (!isAllCond && overlapMillis >= overlap) {
                                                reservationOverlapped = true;
                                            }
                                        }
                                    } else {
                                        if (option.end <= c.cond_reservation_until) {
                                            // In range.
                                            overlapMillis = option.end - option.start;
                                            // A reservation lying wholly inside the period counts
                                            // whatever the value of isAllCond.
                                            if (overlapMillis >= overlap) {
                                                reservationOverlapped = true;
                                            }
                                        } else {
                                            overlapMillis = c.cond_reservation_until - option.start;
                                            if (!isAllCond && overlapMillis >= overlap) {
                                                reservationOverlapped = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A coupon with conditions stays invalid unless every condition it carries
                        // is met. With two, both must hold; with one, that one must hold.
                        boolean invalid = true;
                        if (condCount.get() > 0) {
                            if (condCount.get() == 2) {
                                if (weekdayOverlapped && reservationOverlapped) {
                                    invalid = false;
                                }

                            } else if (condCount.get() == 1) {
                                if (weekdayOverlapped || reservationOverlapped) {
                                    invalid = false;
                                }
                            }
                            if (!invalid && applicable) {
                                // A coupon of discount type 2 is hidden when its minimum purchase
                                // is above the reservation's rental.
                                if (!(c.discount_type == 2 && c.discount_min_purchase > option.rental)) {
                                    items.add(box);
                                }
                            }
                        } else {
                            // A coupon without conditions needs only applicability and the
                            // minimum-purchase check.
                            if (applicable) {
                                if (!(c.discount_type == 2 && c.discount_min_purchase > option.rental)) {
                                    items.add(box);
                                }
                            }
                        }
                    }
                }
                return items;
            }

            @Override
            public boolean useGrid() {
                return false;
            }

            // Runs after the coupons load. It stores the coupon count in checkoutInfo, which
            // onCheckoutDone sends out later. When coupons exist, it adds a coupon charge row at
            // amount 0 and resizes the list and sheet.
            @Override
            public void onDataLoaded(List<CouponBox> data) {
                super.onDataLoaded(data);
                int couponCount = getItemCount();
                ((CouponCheckoutInfo) checkoutInfo).couponCount = couponCount;
                // With no coupons, no coupon row is added and the sheet keeps its starting
                // heights.
                if (couponCount > 0) {
                    ((ChargesTableLayout) tbl_charges).addChargeRow(getString(R.string.discount_coupon), ChargeRow.COUPON);
                    ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.COUPON, 0);
                    int height;
                    // Example: with a 100 px cell, 1 or 2 coupons give 100 or 200 px, and 5
                    // coupons give 250 px, so half of the third card peeks out.
                    if (couponCount <= 2) {
                        height = getCouponCellWidth(CouponOptionFragment.this) * couponCount;
                    } else {
                        // Trim content list to 2 cards and half of 3rd card.
                        height = getCouponCellWidth(CouponOptionFragment.this) * 2;
                        height += getCouponCellWidth(CouponOptionFragment.this) / 2;
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecycler.getLayoutParams();
                    lp.height = height;
                    mRecycler.setLayoutParams(lp);
                    // The expanded height swaps one option row for the list height, and the peek
                    // height grows by the list height.
                    expandedHeight = expandedHeight - getOptionRowHeight() + height;
                    addPeekHeight(height);
                    addRowsHeight(1);
                    // 200 ms later, applyCharge runs for the coupon row as unselected, through a
                    // Handler on the calling thread's looper.
                    new Handler().postDelayed(() -> applyCharge(ChargeRow.COUPON, false), 200L);
                }
            }

            // Selections reach this fragment directly as the adapter's selectionListener. Item
            // clicks go to a CouponItemClickListener that wraps the same adapter.
            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List<CouponBox> items) {
                BriefCouponAdapter adapter = new BriefCouponAdapter(items, R.layout.layout_reservation_option_coupon);
                adapter.selectionListener = CouponOptionFragment.this;
                adapter.itemClickListener = new CouponItemClickListener(adapter);
                return adapter;
            }

            @Override
            public RecyclerView.ItemDecoration createItemDecoration() {
                // Converts 1 dp to pixels for the first spacing argument and passes 0 as the
                // second.
                return new SpacingItemDecoration((int) DensityUtils.dpToPx(context, 1.0F), 0);
            }

            @Override
            public Observable<List<CouponBox>> createObservable() {
                // Coupon boxes come from the shared ApiClient instance and pass through toItems
                // before they are shown.
                return ApiClient.getInstance().getCouponBox();
            }

            @NonNull
            @Override
            public ItemBuffer<CouponBox> createDataSource() {
                return new ItemBuffer<>();
            }
        };
        // directErrors is set before setUp so the controller is fully configured when it starts.
        couponController.directErrors = false;
        couponController.setUp();
    }

    /**
     * Every cast of checkoutInfo to CouponCheckoutInfo in this class needs checkoutInfo to be of
     * this type.
     */
    @Override
    public CouponCheckoutInfo createCheckoutInfo(int minCharge) {
        return new CouponCheckoutInfo(minCharge);
    }

    @Override
    public void initViews() {
        // The peek height is one option card plus four option rows, the same size onCreate starts
        // from.
        int minHeight = getResources().getDimensionPixelSize(R.dimen.reserv_option_card_height);
        minHeight += 4 * getOptionRowHeight();
        setPeekHeight2(minHeight);
    }

    @Override
    public void setupContent() {
        // The option arrives as JSON stored under the OptionBox class name. If that argument is
        // missing, option stays as it was and the rental is not set.
        String json = null;
        Bundle args;
        if ((args = getArguments()) != null) {
            json = args.getString(OptionBox.class.getName());
        }
        if (json != null) {
            option = Model.fromJson2(json, OptionBox.class);
        }
        if (option != null) {
            // sheetOffset takes the rental. applyCoupon later uses it as the base for rate
            // discounts, and it is also stored in checkoutInfo and shown in the rental row.
            sheetOffset = option.rental;
            ((CouponCheckoutInfo) checkoutInfo).rental = sheetOffset;
            ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.RENTAL, sheetOffset);
        }
    }

    /**
     * Static form of the check used throughout toItems: true when calcOverlapMillis for the given
     * ends is at least overlap milliseconds.
     */
    public static boolean hasEnoughOverlap(CouponOptionFragment owner, Calendar calendar1, Calendar calendar2, int dow1, String from, int dow2, String until, long overlap) {
        return owner.calcOverlapMillis(calendar1, calendar2, dow1, from, dow2, until) >= overlap;
    }

    /**
     * Measures the milliseconds from a start point on day dow1 to an end point on day dow2. The
     * start is calendar1's time of day, or else the from text; the end is calendar2's time of day,
     * or else the until text. If either end is missing, the result is 0.
     */
    public final long calcOverlapMillis(Calendar calendar1, Calendar calendar2, int dow1, String from, int dow2, String until) {
        long ret = 0L;
        boolean sameDay = false;
        // A negative daysDiff, where the end day comes earlier in the week, is treated as a
        // different day and adds no whole days, so only the two partial-day pieces are returned.
        int daysDiff = dow2 - dow1;
        if (daysDiff == 0) sameDay = true;
        long time1;
        long time2;
        if (calendar1 == null) {
            if (from == null) {
                // No calendar and time ranges.
                return 0L;
            }
            if (calendar2 != null) {
                // Time1 to time2.
                time1 = parseTimeOfDayMillis(from, true, sameDay);
                time2 = timeOfDayMillis(calendar2, false, sameDay);
            } else if (until == null) {
                // No time ranges can be compared.
                return 0L;
            } else {
                // Both times are given.
                time1 = parseTimeOfDayMillis(from, true, sameDay);
                time2 = parseTimeOfDayMillis(until, false, sameDay);
            }
        } else {
            if (calendar2 != null) {
                // Time1 to time2.
                time1 = timeOfDayMillis(calendar1, true, sameDay);
                time2 = timeOfDayMillis(calendar2, false, sameDay);
            } else if (until == null) {
                // No time ranges can be compared.
                return 0L;
            } else {
                // Time2 will be given.
                time1 = timeOfDayMillis(calendar1, true, sameDay);
                time2 = parseTimeOfDayMillis(until, false, sameDay);
            }
        }
        // On the same day the result is end minus start, which is negative if the end comes first.
        // Across days, the start side already holds the rest of its day and the end side holds the
        // time since midnight.
        if (sameDay) {
            ret += time2 - time1;
        } else {
            ret += time1 + time2;
        }
        // Example: from Monday 22:00 (day 2) to Wednesday 03:00 (day 4). time1 is the 2 h left on
        // Monday and time2 is 3 h; daysDiff 2 adds one whole day, 29 h in all.
        if (daysDiff >= 2) {
            ret += (daysDiff - 1) * TimeConstants.DAY;
        }
        return ret;
    }

    /**
     * Parses "H:m:s" into milliseconds since midnight. Text that does not split into exactly three
     * parts on colons gives 0, and a non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final long parseTimeOfDayMillis(@NonNull String timeText, boolean isFrom, boolean sameDay) {
        long ret = 0L;
        String[] parts = timeText.split(":");
        if (parts.length == 3) {
            ret += Integer.parseInt(parts[0]) * TimeConstants.HOUR;
            ret += Integer.parseInt(parts[1]) * TimeConstants.MINUTE;
            ret += Integer.parseInt(parts[2]) * 1000;
            // Different days and time range is from-side then.
            if (isFrom && !sameDay) {
                ret = TimeConstants.DAY - ret;
            }
        }
        return ret;
    }

    /**
     * Same measure as parseTimeOfDayMillis, taken from a calendar's hour, minute and second
     * fields; the millisecond field is ignored.
     */
    public final long timeOfDayMillis(@NonNull Calendar value, boolean isFrom, boolean sameDay) {
        long millis = 0L;
        millis += value.get(Calendar.HOUR_OF_DAY) * TimeConstants.HOUR;
        millis += value.get(Calendar.MINUTE) * TimeConstants.MINUTE;
        millis += value.get(Calendar.SECOND) * 1000;
        if (isFrom && !sameDay) {
            millis = TimeConstants.DAY - millis;
        }
        return millis;
    }


    /**
     * Whether baseTime is after (if {@code after}) or before (otherwise) the given "H:m:s" time on the same date.
     */
    public final boolean isBeyondTimeOfDay(Calendar baseTime, String timeOfDay, boolean after) {
        String[] parts = timeOfDay.split(":");
        if (parts.length < 3) return false;
        // The clone keeps baseTime's date and milliseconds and replaces only the hour, minute and
        // second. after and before are strict, so an exactly equal moment gives false in both
        // modes. Parts beyond the third are ignored.
        Calendar t = (Calendar) baseTime.clone();
        int hour, minute, second;
        hour = Integer.parseInt(parts[0]);
        minute = Integer.parseInt(parts[1]);
        second = Integer.parseInt(parts[2]);
        t.set(Calendar.HOUR_OF_DAY, hour);
        t.set(Calendar.MINUTE, minute);
        t.set(Calendar.SECOND, second);
        if (after) return baseTime.after(t);
        else return baseTime.before(t);
    }


    /**
     * Publishes a DurationEvent on the shared EventBus subject. It carries the negated cash
     * amount, the coupon count from onDataLoaded, and the chosen coupon id, which applyCoupon
     * resets to 0 on deselection.
     */
    @Override
    public void onCheckoutDone() {
        CouponCheckoutInfo info = (CouponCheckoutInfo) checkoutInfo;
        DurationEvent event = new DurationEvent(-info.cash, info.couponCount, info.couponId);
        EventBus.instance.subject.onNext(event);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_reservation_bottom_options;
    }



    /**
     * A null box clears the selection. Otherwise the coupon's discount is worked out, stored with
     * the coupon id in checkoutInfo, and the totals are recalculated before the rows and the
     * checkout text are updated.
     */
    @Override
    public void applyCoupon(CouponBox data) {
        boolean selected = data != null;
        if (selected) {
            Coupon c = data.coupon;
            int discount;
            // A type 1 discount takes a rate of sheetOffset, drops the fraction, rounds down to a
            // multiple of 10 and is capped at discount_max_amount. Example: a rental of 12345 at
            // rate 0.15 gives 1851.75, then 1851, then 1850; with a cap of 1000 the discount is
            // 1000.
            if (c.discount_type == 1) {
                discount = (int) (sheetOffset * c.discount_rate);
                discount -= discount % 10;
                int max = c.discount_max_amount;
                if (discount > max) discount = max;
            } else {
                discount = c.discount_amount;
            }
            // recalculate runs before the rows read checkoutInfo, so the coupon and cash rows show
            // the new values as negative amounts.
            CouponCheckoutInfo info = (CouponCheckoutInfo) checkoutInfo;
            info.couponId = data.id;
            info.couponDiscount = discount;
            info.recalculate();
            ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.COUPON, -((CouponCheckoutInfo) checkoutInfo).couponDiscount);
            ((ChargesTableLayout) tbl_charges).setItemAmount(ChargeRow.CASH, -((CouponCheckoutInfo) checkoutInfo).cash);
        } else {
            // On deselection the discount drops to 0 and is recalculated, then the coupon id is
            // reset to 0.
            CouponCheckoutInfo info = (CouponCheckoutInfo) checkoutInfo;
            info.couponDiscount = 0;
            info.recalculate();
            ((CouponCheckoutInfo) checkoutInfo).couponId = 0L;
        }

        // Both calls come after the recalculation, and applyCharge receives whether a coupon is
        // now selected.
        updateCheckoutText();
        applyCharge(ChargeRow.COUPON, selected);
    }

    @Override
    public CharSequence getConfirmMessage() {
        // Example with a start at 15:00: before 12:00 the message shows the formatted total; from
        // 12:00 until 14:50 it warns of a cancellation penalty; from 14:50 on it says the booking
        // can't be cancelled.
        long now = System.currentTimeMillis();
        long start = option.start;
        if (now < start - 10 * TimeConstants.MINUTE && now >= start - 3 * TimeConstants.HOUR) {
            return getString(R.string.alert_ask_checkout_cancel_penalty);
        } else if (now >= option.start - 10 * TimeConstants.MINUTE) {
            return getString(R.string.alert_ask_checkout_not_cancelable);
        } else {
            String price = TextHelper.formatNumber(((CouponCheckoutInfo) checkoutInfo).getTotal());
            return getString(R.string.alert_ask_checkout_long, price);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reloads the coupon list each time the dialog is shown.
        couponController.refresh();
    }

    @Override
    public void onDestroyView() {
        // The controller and presenter are freed before super.onDestroyView, and both null checks
        // cover a view that was never bound.
        if (couponController != null) {
            couponController.release();
        }
        if (presenter != null) {
            presenter.unbind();
        }
        super.onDestroyView();
    }
}
