/*
 * Listens to a Firebase value and converts it into a CarStatus that is pushed to the activity's
 * CarStatusViewModel, creating that view model on the first data callback. A missing snapshot, a
 * null mapped value and a cancelled listen all publish the same all-false status with door 0.
 */
package app.check;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.status.VehicleStatus;

import kr.co.priratra.neivee.control.check.ReturnCheckActivity2;
import kr.co.priratra.neivee.models.CarStatus;

public class ReturnCheckCallback implements ValueEventListener {

    public final ReturnCheckActivity2 activity;

    public ReturnCheckCallback(ReturnCheckActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (activity.checkViewModel == null) {
            // ViewModelProviders.of(activity) returns the activity-scoped instance, so observers
            // registered on the same activity receive these updates.
            activity.checkViewModel = ViewModelProviders.of(activity).get(CarStatusViewModel.class);
        }

        if (!snapshot.exists()) {
            activity.checkViewModel.setData(new CarStatus(false, false, false, false, false, 0));
            return;
        }
        // getValue maps the snapshot onto VehicleStatus and returns null when the snapshot holds
        // no value.
        VehicleStatus status = snapshot.getValue(VehicleStatus.class);

        if(status != null) {
            activity.checkViewModel.setData(new CarStatus(status.isDoorClosed(), status.isAccOff(),
                    !status.tail_light, status.isDoorLocked(), status.isEvPlugConnected(), status.door));
        } else {
            activity.checkViewModel.setData(new CarStatus(false, false, false, false, false, 0));
        }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Unlike onDataChange this does not create the view model, so checkViewModel must already
        // be set by an earlier data callback or by the activity.
        activity.checkViewModel.setData(new CarStatus(false, false, false, false, false, 0));
    }
}
