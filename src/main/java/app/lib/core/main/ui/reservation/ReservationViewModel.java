/*
 * Keeps a ReservationViewState in the base class's live data: setState pushes a value and
 * observers added through observeState receive it while their owner is active.
 */
package app.lib.core.main.ui.reservation;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.model.ObservableViewModel;

/**
 * Holds the reservation screen's button state across configuration changes.
 */
public class ReservationViewModel extends ObservableViewModel<ReservationViewState> {

    public ReservationViewState getState() {
        // Reads the current value directly, without observing.
        return liveData.getValue();
    }

    public void setState(ReservationViewState state) {
        setData(state);
    }

    public void observeState(@NonNull LifecycleOwner owner, @NonNull Observer<ReservationViewState> observer) {
        observe(owner, observer);
    }
}
