package app.lib.core.main.ui.reservation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.event.bus.EventBus;
import app.event.bus.StopEvent;
import kr.co.priratra.neivee.R;

/**
 * Asks whether to join the wait-list for the picked time, which overlaps a booking. Yes posts a
 * StopEvent, on which the reservation screen registers the waiting; closing the dialog puts the
 * screen's buttons back to booking or waiting.
 */
public class WaitingDialogFragment extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.alert_ask_register_waiting)
                .setPositiveButton(R.string.action_register_waiting,
                        (dialog, which) -> EventBus.instance.subject.onNext(new StopEvent()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModelProviders.of(activity).get(ReservationViewModel.class).setState(ReservationViewState.HALF_WEIGHT);
        }
    }
}
