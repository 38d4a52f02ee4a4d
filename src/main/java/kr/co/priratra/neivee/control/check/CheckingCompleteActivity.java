/*
 * Shows the end-of-check screen for a reservation: the car's fuel or charge level, payment
 * guidance and door-lock instructions, with all wording switched between EV and fuel cars.
 * onCreate starts a CheckingCompleteSubscriber, and reservations reach applyReservation, directly
 * or through showReservation. applyReservation fills the views, starts a background fuel query and
 * starts a ReservationStatusWatcher for that reservation id. The doorLock state created in
 * initToolbar is shared with the key controller. Once onReservationUpdated enables it,
 * applyReservation stops reprocessing, and on an active rental showEmpty and showContent close the
 * screen instead of re-arming the key.
 */
package kr.co.priratra.neivee.control.check;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.base.callback.ViewStateActions;
import app.check.ReturnStateBase;
import app.check.CheckingCompleteMessageConsumer;
import app.check.CheckingCompleteSubscriber;
import app.event.bus.StateEvent;
import app.event.bus.EventBus;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.async.ReservationStatusWatcher;
import app.async.ActivityPoller;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Fuel;
import kr.co.priratra.neivee.models.FuelReward;
import kr.co.priratra.neivee.models.Reservation;

/**
 * 차량 점검 완료 후 연료/충전 상태와 도어락 안내를 보여주는 페이지
 */
public class CheckingCompleteActivity extends AppbarActivity implements ViewStateActions {
	public boolean busy = false;

	public ActivityPoller<Reservation> presenter;
	public ReservationStatusWatcher reservationPresenter;

	public SingleKeyController mController;
	public TextView tv_subject;
	public TextView tv_lb_fuel_amount;
	public TextView tv_lb_driving_charge;
	public TextView tv_fuel_amount;
	public TextView tv_driving_unit_charge;
	public TextView tv_desc;
	public TextView tv_lb_desc;
	public TextView tv_desc_doorlock;
	public View v_fuelreward_tip;

	public ReturnStateBase doorLock;
	/**
	 * Id of the reservation this screen is bound to. It is 0 until applyReservation adopts the
	 * first complete reservation; after that, a reservation with a different id closes the screen.
	 */
	public long reservationId;
	/**
	 * Last percentage passed to showFuelAmount, whether it came from the car record or from the
	 * later fuel query.
	 */
	public short fuelPercent;
	/**
	 * Checked against the four rental states in isRentalActive when showEmpty and showContent
	 * decide between re-arming the key and finishing.
	 */
	public String rentalStatus;

	/**
	 * Static entry point that forwards to applyReservation.
	 */
	public static void showReservation(CheckingCompleteActivity activity, Reservation reservation) {
		activity.applyReservation(reservation);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_departure_check_complete);
	}

	@Override
	public void onBackPressed() {
		// Back press does not call super, so the back key never closes this screen.
		return; // disable back button
	}

	public void resetBusyFlag() throws Exception {
		busy = false;
	}

	public void resetBusyFlagOnResume() throws Exception {
		busy = false;
	}

	/**
	 * Stops the key controller's animations before the transition finish so none keep running on a
	 * closing view; reached from showEmpty.
	 */
	public final void finishFromLock() {
		if (mController != null) {
			mController.cancelAnimations();
		}

		supportFinishAfterTransition();
	}

	/**
	 * Same teardown as finishFromLock, reached from showContent.
	 */
	public final void finishFromUnlock() {
		if (mController != null) {
			mController.cancelAnimations();
		}

		supportFinishAfterTransition();
	}

	/**
	 * Enables the door lock, persists the reservation, broadcasts a StateEvent(true, false) and
	 * asks the controller to retry. Enabling doorLock here makes later applyReservation calls
	 * return early, and on an active rental it switches showEmpty and showContent to their
	 * finishing branch.
	 */
	public void onReservationUpdated(Reservation reservation) throws Exception {
		if (doorLock != null) {
			doorLock.setEnabled(true);
		}

		AppPreferences.saveReservation(reservation);
		EventBus.instance.subject.onNext(new StateEvent(true, false));

		if (mController != null) {
			mController.retryCheck();
		}
	}

	@Override
	public void showEmpty() {
		if (mController != null) {
			mController.deactivateAction();
		}

		// Re-arms the key after 4 s when the rental is not in an active state or the door lock is
		// missing or not enabled. Only an enabled lock on an active rental finishes the screen:
		// status "driving" with doorLock.enabled true closes through finishFromLock after 4 s.
		if ( ! isRentalActive(rentalStatus) || (doorLock == null || ! doorLock.enabled)) {
			if (mController != null) {
				mController.postDelayed(() -> {
					mController.activateAction();
				}, 4000L);
			}
		} else {
			new Handler().postDelayed(this::finishFromLock, 4000L);
		}
	}

	/**
	 * True for exactly four status strings. Null and any other value give false, because equals is
	 * called on the literals.
	 */
	public final boolean isRentalActive(String tag) {
		return "driving".equals(tag) ||
				"returning".equals(tag) ||
				"return_delaying".equals(tag) ||
				"returned".equals(tag);
	}

	@Override
	public void showContent() {
		if (mController != null) {
			mController.deactivateAction();
		}

		// Same decision as showEmpty, but the finishing branch goes through finishFromUnlock.
		if ( ! isRentalActive(rentalStatus) || (doorLock == null || ! doorLock.enabled)) {
			if (mController != null) {
				mController.postDelayed(() -> {
					mController.activateAction();
				}, 4000L);
			}
		} else {
			new Handler().postDelayed(this::finishFromUnlock, 4000L);
		}
	}

	@Override
	public void showError() {
	}

	@Override
	public void hideLoading() {
		// do nothing here.
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The subscriber receives this activity both as its owner and as the ViewStateActions
		// callback.
		presenter = new CheckingCompleteSubscriber(this, this);
		presenter.start();
	}

	@Override
	public void onDestroy() {
		// Both background workers are stopped before super.onDestroy so neither outlives the
		// activity.
		if (presenter != null) {
			presenter.stop();
		}

		if (reservationPresenter != null) {
			reservationPresenter.unsubscribe();
		}

		super.onDestroy();
	}

	@Override
	public void setupActionBar(@NonNull ActionBar actionBar) {
		super.setupActionBar(actionBar);

		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void initToolbar(Bundle savedInstanceState) {
		super.initToolbar(savedInstanceState);
		// mController is dereferenced without a null check, so the view binding must have assigned
		// it before this runs.
		mController.activateAction();

		mController.setLockCallback(this);

		// A single KeyInfo instance is shared by reference with the controller, so enabling it in
		// onReservationUpdated is seen on both sides.
		doorLock = new KeyInfo();
		mController.setKeyInfo(doorLock);
	}

	public final void applyReservation(Reservation r) {
		// Guard order: an absent or incomplete reservation closes the screen, and an already
		// enabled lock ignores the call so the check does not run twice. A different reservation
		// id also closes the screen: bound to 12, receiving 15 finishes. Otherwise the previous
		// watcher is dropped and the id is adopted.
		if (r == null || r.isIncomplete()) {
			supportFinishAfterTransition();
			return;
		} else if (doorLock != null && doorLock.enabled) {
			return; // (DO NOT RUN DOUBLED CHECKING PROCESS)
		} else if (reservationId > 0L && reservationId != r.id) {
			supportFinishAfterTransition();
			return;
		} else {
			// terminate current running
			if (reservationPresenter != null) {
				reservationPresenter.unsubscribe();
			}

			reservationId = r.id;
		}

		Car car = r.assignment;
		// Without a car or model the views stay unfilled, but the status watcher below is still
		// started.
		if (car != null && car.model != null) {
			mController.setupKey(car.trip_id);

			CarModel model = car.model;
			// set fuel/charge status
			boolean isEvCar = model.getFuel().contains(getString(R.string.fuel_type_ev));

			tv_lb_fuel_amount.setText(isEvCar ? R.string.check_label_final_charge : R.string.check_label_final_fuel);
			tv_lb_desc.setText(isEvCar ? R.string.check_label_charge : R.string.check_label_fuel);

			tv_lb_driving_charge.setVisibility(isEvCar ? View.VISIBLE : View.GONE);
			tv_driving_unit_charge.setVisibility(isEvCar ? View.VISIBLE : View.GONE);

			if (isEvCar) {
				tv_desc.setText(R.string.check_desc_final_ev_card);
			} else {
				String cardtype = getString(R.string.check_label_personal_card);
				String prefer = getString(R.string.check_label_prefer_fillup);
				String desc1 = getString(R.string.check_desc_final_fuel_card, cardtype);
				String desc3 = getString(R.string.check_desc_final_fuel_manner, prefer);

				SpannableStringBuilder sb = new SpannableStringBuilder();

				sb.append(desc1);
				// desc1 is the first text appended, so its indexOf positions are already positions
				// in sb.
				applyBoldSpan(sb, new int[] { desc1.indexOf(cardtype), desc1.indexOf(cardtype) + cardtype.length() });

				sb.append("\n");

				// The builder's length before desc3 is appended offsets the match. If sb holds 30
				// chars and prefer starts at 4 in desc3, bold covers 34 to 34 + prefer.length().
				int end_preferIdx = sb.length() + desc3.indexOf(prefer);
				sb.append(desc3);
				applyBoldSpan(sb, new int[] { end_preferIdx, end_preferIdx + prefer.length() });

				sb.append("\n").append(getString(R.string.check_desc_final_fuel_cash));

				tv_desc.setText(sb);
			}

			tv_subject.setText(isEvCar ? R.string.check_subject_final_check_ev : R.string.check_subject_final_check);

			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(isEvCar ? R.string.title_check_complete_ev : R.string.title_check_complete);
			}

			// set descriptions
			StringBuilder sbDoorDesc = new StringBuilder(getString(R.string.check_desc_doorlock));
			sbDoorDesc.append("\n").append(getString(R.string.check_desc_doorlock_rfcard));

			tv_desc_doorlock.setText(sbDoorDesc);

			// resolve fuel percent. 현재 주유량(퍼센트)을 먼저 표시하고 잔여 주유량/배터리는 백그라운드로 로딩
			short percent = car.fuel_percent;
			// Litres derived from the car's percentage: a 50 L tank at 40% gives 20.0 L. This
			// value is shown right away and replaced when the fuel query returns.
			float fuelamount = model.fuel_tank * percent * 0.01F;

			showFuelAmount(isEvCar, fuelamount, percent);

			if (isEvCar) {
				// The number keeps the view's own size; only the appended unit range gets size 14.
				SpannableStringBuilder sb = new SpannableStringBuilder(TextHelper.formatNumber(model.charge_per_km));
				int start = sb.length();
				sb.append(getString(R.string.unit_charge));
				int end = sb.length();

				TextHelper.setAbsoluteSize(sb, start, end, 14, true);
				tv_driving_unit_charge.setText(sb);
			}

			showFuelRewardTip(car.fuel_percent);

			long accountId = car.id;
			Observable<Fuel> query = ApiClient.getInstance().getCarFuel(accountId);
			if (query == null) {
				// A null observable aborts applyReservation with an exception before the status
				// watcher is started.
				throw new IllegalArgumentException();
			}

			// Runs on the io scheduler and is disposed at DESTROY. On success, both the tip and
			// the amount are replaced with the server's percent and remaining value; errors are
			// only printed, leaving the car-record values on screen.
			Disposable disposable = CommonUtils.onMainThreadRetried(query.subscribeOn(Schedulers.io()), 1L)
								.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(t -> {
									showFuelRewardTip(t.percent);
									showFuelAmount(isEvCar, t.remain, t.percent);
								}, Throwable::printStackTrace);
			addDisposable(disposable);
		}

		// A fresh watcher for this reservation id, whose messages go to
		// CheckingCompleteMessageConsumer.
		reservationPresenter = new ReservationStatusWatcher(this, r.id);
		reservationPresenter.subscribe(new CheckingCompleteMessageConsumer(this), null);
	}

	/**
	 * The door lock state handed to the key; the key reaches this activity through outer.
	 */
	public class KeyInfo extends ReturnStateBase {
		public final CheckingCompleteActivity outer = CheckingCompleteActivity.this;
	}

	/**
	 * pos holds the start and end indices; the same range gets the bold style, the font span and
	 * the primary colour.
	 */
	public final void applyBoldSpan(SpannableStringBuilder s, int[] pos) {
		s.setSpan(new StyleSpan(Typeface.BOLD), pos[0], pos[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextHelper.setFontSpan(s, pos[0], pos[1], 2);
		TextHelper.setForegroundColor(s, pos[0], pos[1], R.color.primary);
	}

	public final void showFuelAmount(boolean isEvCar, float fuelamount, short fuelPercent) {
		this.fuelPercent = fuelPercent;
		// start marks the end of the number, so the size-14 span covers the percent sign and, for
		// fuel cars, the bracketed litres.
		SpannableStringBuilder sb = new SpannableStringBuilder(String.valueOf(fuelPercent));
		int start = sb.length();
		sb.append(getString(R.string.percent));

		if ( ! isEvCar) {
			// Float concatenation prints the raw value, so 20.0F becomes "20.0L".
			sb.append(getString(R.string.in_parentheses, fuelamount + "L"));
		}

		TextHelper.setAbsoluteSize(sb, start, sb.length(), 14, true);
		tv_fuel_amount.setText(sb);
	}

	public final void showFuelRewardTip(short percent) {
		AppInfo appInfo = AppHelper.getAppInfo();
		FuelReward fuelReward = appInfo != null ? appInfo.fuel_reward : null;

		// The tip is shown only when reward settings exist, a reward is achievable at this percent
		// and the percent is no higher than initial_fuel_percent. The target shown is percent plus
		// required_gain_percent, so 30 + 20 gives 50.
		if ( fuelReward != null && fuelReward.isRewardAchievable(percent) && percent <= fuelReward.initial_fuel_percent) {
			TextView tv_tip = v_fuelreward_tip.findViewById(R.id.fuelreward_tip);
			tv_tip.setText(getString(R.string.check_desc_fuel_reward_tip,
											percent + fuelReward.required_gain_percent,
											TextHelper.formatNumber(fuelReward.reward_amount)));

			v_fuelreward_tip.setVisibility(View.VISIBLE);
		} else {
			v_fuelreward_tip.setVisibility(View.GONE);
		}
	}
}
