/*
 * Receives database snapshots for a vehicle and turns each into a CarStatus on the return-check
 * activity's view model. The view model is created the first time data arrives. A missing
 * snapshot, an unparseable value or a cancelled listen each publish an all-false status with door
 * mask 0.
 */
package app.check;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.status.VehicleStatus;

import kr.co.priratra.neivee.control.check.ReturnCheckActivity;
import kr.co.priratra.neivee.models.CarStatus;

public class CarStatusListener implements ValueEventListener {

    public final ReturnCheckActivity activity;

    public CarStatusListener(ReturnCheckActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot cache) {

        // The view model is created only when the field is still null, so it is bound to the
        // activity's scope on the first data event.
        if(activity.viewModel == null)
            activity.viewModel = ViewModelProviders.of(activity).get(CarStatusViewModel.class);

        if(!cache.exists())
        {
            activity.viewModel.setData(new CarStatus(false, false, false, false, false, 0));
            return;
        }

        VehicleStatus status = cache.getValue(VehicleStatus.class);

        if(status != null) {

            // The third flag is the inverse of tail_light, so it is true when the tail light is
            // off. The raw door bit mask is passed last.
            activity.viewModel.setData(new CarStatus(status.isDoorClosed(),
                    status.isAccOff(),
                    !status.tail_light,
                    status.isDoorLocked(), status.isEvPlugConnected(), status.door));
        }
        else
        {
            activity.viewModel.setData(new CarStatus(false, false, false, false, false, 0));
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        activity.viewModel.setData(new CarStatus(false, false, false, false, false, 0));
    }
}
