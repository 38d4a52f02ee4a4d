/*
 * Runs the departure check as a two-page pager: a car-info page, then a defects page, with a
 * bottom button whose label follows the selected page. Tapping the button calls onStepClicked. On
 * the first page it moves on; on the last it asks for confirmation, calls pickupReservation on a
 * background thread and opens CheckingCompleteActivity on success. The screen closes itself when
 * an enabled StateEvent arrives or when the loaded reservation's status is not "reserved". Reentry
 * carrying return_from_pager is handed to the current DefectsFragment2.
 */
package kr.co.priratra.neivee.control.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.network.api.ApiClient;
import app.ui.pager.PagerItem;
import app.check.DefectsFragment2;
import app.check.DepartureCheckCallback;
import app.check.CheckPage;
import app.event.bus.StateEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;

import com.trello.rxlifecycle3.android.ActivityEvent;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.ui.indicator.CircularIconViewPagerIndicator;

public class DepartureCheckActivity extends CheckingCarActivity {

    public CircularIconViewPagerIndicator mIndicator;

    @Override
    public void bindViews() {
        // Inflated before super.bindViews() so the layout_checker_bottom_no_image views are in the
        // tree when the base class binds views.
        ViewStubCompat viewStub = findViewById(R.id.bottom_stub);
        viewStub.setLayoutResource(R.layout.layout_checker_bottom_no_image);
        viewStub.inflate();
        super.bindViews();
    }

    @Override
    public void onAdapterCreated() {
        // Page order drives the step logic: index 0 is the car-info page, and the last index is
        // the defects page that triggers pickup.
        adapter.items.add(new PagerItem(CarInfoCheckFragment.class, new Bundle(), getString(R.string.title_check_departure), 0));
        adapter.notifyDataSetChanged();
        adapter.items.add(new PagerItem(DefectsFragment2.class, new Bundle(), getString(R.string.title_check_defects), 0));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initPager() {
        super.initPager();
        // Jumps without animation to currentPosition. onPageSelected is then called directly
        // because ViewPager reports no page change when the item is already current.
        viewPager.setCurrentItem(this.currentPosition, false);
        this.onPageSelected(currentPosition);
    }

    @Override
    public CharSequence getCheckTitle() {
        return getString(R.string.confirm);
    }

    @Override
    public CharSequence getCheckSubtitle() {
        return getString(R.string.title_check_departure);
    }

    @Override
    public void initChecks() {
        super.initChecks();
        // The subscription is disposed at DESTROY, so later events are ignored. A null or disabled
        // event leaves the screen open.
        addDisposable(EventBus.instance.ofType(StateEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (event != null && event.enabled) {
                        supportFinishAfterTransition();
                    }
                }));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        tv_bottom_next.setText(subtitle);
    }

    @Override
    public void onCheckPageSelected(int position) {
        Fragment page = getPagerAdapter().getItem(position);
        // Pages that are not a CheckPage clear the label by setting null.
        CharSequence title = page instanceof CheckPage ? ((CheckPage) page).getActionLabel() : null;
        tv_bottom_next.setText(title);
    }

    /**
     * Position 0 moves to the next page, and the last position starts pickup after confirmation.
     * Positions in between do nothing; with the two pages added in onAdapterCreated, there are
     * none.
     */
    public void onStepClicked(int position) {
        if (position == 0) {
            goToNextPage(position);
            return;
        }
        if (position == adapter.getCount() - 1) {
            showAlertDialogWithButtons(
                    getString(R.string.alert_ask_confirm_defects),
                    R.string.confirm, R.string.cancel,
                    true,
                    (di, which) -> {
                        // The progress dialog cannot be cancelled and is dismissed by
                        // doOnTerminate on both success and error.
                        showProgressDialog(getString(R.string.msg_activating_mobile_key), false);
                        Completable completable = ApiClient.getInstance().pickupReservation(reservationId);
                        if (completable == null) {
                            throw new IllegalArgumentException("No completable object.");
                        }
                        addDisposable(completable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .doOnTerminate(this::dismissProgressDialog)
                                .subscribe(() -> {
                                    // On success the completion screen starts and this activity
                                    // finishes; errors go to DepartureCheckCallback.
                                    Intent intent = new Intent(this.getApplicationContext(), CheckingCompleteActivity.class);
                                    AppHelper.startWithTransition(this, intent, null);
                                    supportFinishAfterTransition();
                                }, new DepartureCheckCallback(this, this)));
                    }, null, null);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent intent) {
        super.onActivityReenter(resultCode, intent);
        // Only reentry flagged with return_from_pager is forwarded, and only when the current page
        // is a DefectsFragment2.
        if (intent.getBooleanExtra("return_from_pager", false)) {
            Fragment page = adapter.getItem(this.viewPager.getCurrentItem());
            if (page instanceof DefectsFragment2) {
                ((DefectsFragment2) page).handleReentry(intent);
            }
        }
    }

    public void validateNextStep() {
        onStepClicked(this.currentPosition);
    }

    @Override
    public void onReservationLoaded(Reservation reservation) {
        super.onReservationLoaded(reservation);
        // A null reservation keeps the screen open; any status other than "reserved" closes it.
        if (reservation != null && !"reserved".equals(reservation.status_str)) {
            supportFinishAfterTransition();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initToolbar(Bundle savedInstance) {
        super.initToolbar(savedInstance);
        findViewById(R.id.v_key_running).setVisibility(View.GONE);
        // The indicator swallows all touch input.
        mIndicator.setOnTouchListener(DepartureCheckActivity::consumeTouch);
    }

    @Override
    public void onPagerInitialized(ViewPager pager) {
        mIndicator.setViewPager(pager);
    }

    /**
     * Matches View.OnTouchListener so it can serve as a method reference. Returning true marks
     * every event as handled.
     */
    public static boolean consumeTouch(View v, MotionEvent e) {
        return true;
    }

    public TextView tv_bottom_next;
}
