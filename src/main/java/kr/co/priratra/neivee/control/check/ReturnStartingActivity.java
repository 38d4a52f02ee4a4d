package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.async.ActivityPoller;
import app.check.ReturnStartingErrorHandler;
import app.check.ReturnStartingSubscriber;
import app.network.api.ApiClient;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReturnItem;

/**
 * Starts a return: checks the stored reservation with the server (its return summary of charges
 * and earnings) and opens the return-check wizard with that summary.
 */
public class ReturnStartingActivity extends BaseActivity {

    public long reservationId;
    public ActivityPoller<Reservation> presenter;

    public static void bindReservation(ReturnStartingActivity activity, Reservation reservation) {
        activity.checkBeforeReturn(reservation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ReturnStartingSubscriber(this, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }

        super.onDestroy();
    }

    /**
     * Without a reservation there is nothing to return and the screen closes. The summary is asked
     * for once per reservation; a failure closes the screen after the error handler's toast.
     */
    public final void checkBeforeReturn(Reservation reservation) {
        if (reservation == null || reservation.isIncomplete()) {
            supportFinishAfterTransition();
            return;
        }

        if (reservationId == reservation.id) {
            return;
        }

        reservationId = reservation.id;
        showProgressDialog(getString(R.string.msg_checking), false);

        Observable<ReturnItem> request = ApiClient.getInstance().getReturnItem(reservationId);
        if (request == null) {
            throw new IllegalArgumentException();
        }

        addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(this::dismissProgressDialog)
                .doOnError(e -> supportFinishAfterTransition())
                .subscribe(returnItem -> {
                    Intent intent = new Intent(getApplicationContext(), ReturnCheckActivity2.class);
                    intent.putExtra(ReturnItem.class.getName(), Model.toJson2(returnItem, ReturnItem.class));
                    startActivity(intent);
                    supportFinishAfterTransition();
                }, new ReturnStartingErrorHandler(this, this)));
    }
}
