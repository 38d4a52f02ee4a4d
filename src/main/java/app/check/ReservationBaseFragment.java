/*
 * Base for check pages that need the current reservation. Once the view exists it starts a
 * FragmentPoller over the reservation kept in app preferences and passes each non-null, complete
 * result to onReservationLoaded, which subclasses override. The poller is stopped in onDestroyView
 * before the superclass teardown, so one poller lives per view lifetime. Subclasses supply the
 * title resource; the action label defaults to the confirm string.
 */
package app.check;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import io.reactivex.Observable;

import app.async.AppPreferences;
import app.async.FragmentPoller;
import app.base.fragment.BaseFragment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;

public abstract class ReservationBaseFragment extends BaseFragment implements CheckPage{

    /**
     * Replaced in each onViewCreated; null until the first view is created.
     */
    public FragmentPoller<Reservation> subscriber;

    public abstract @StringRes
    int getTitleRes();

    public @StringRes
    int getConfirmTextRes() {
        return R.string.confirm;
    }

    @Override
    public CharSequence getTitle() {
        // getString needs an attached fragment, so a detached fragment returns null instead of
        // throwing IllegalStateException.
        if (isAdded() && getActivity() != null) {
            return getString(getTitleRes());
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getActionLabel() {
        return isAdded() && getActivity() != null ? getString(getConfirmTextRes()) : null;
    }

    /**
     * No-op by default; never called for a null or incomplete reservation.
     */
    public void onReservationLoaded(@NonNull Reservation reservation) {
    }

    @Override
    public void onDestroyView() {
        // Null if onViewCreated has not run yet.
        if (subscriber != null)
            subscriber.stop();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscriber = new FragmentPoller<Reservation>(this) {

            @Override
            public void onResult(Reservation reservation) {
                if (reservation != null && !reservation.isIncomplete())
                    onReservationLoaded(reservation);
            }

            @Override
            public Reservation fallback() {
                return new Reservation();
            }

            @Override
            public Observable<Reservation> source() {
                return AppPreferences.observeReservation();
            }

            @Override
            public void onRetry() {
                // Overwrites the stored reservation with an empty one.
                AppPreferences.saveReservation(new Reservation());
            }
        };
        // Started only after the field is assigned, so onDestroyView can find and stop it.
        subscriber.start();
    }
}
