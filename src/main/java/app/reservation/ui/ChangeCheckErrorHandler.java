package app.reservation.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * The server refused the changed times (or could not be asked): the change stops and the user is
 * told, so the times can be picked again.
 */
public class ChangeCheckErrorHandler extends ApiErrorHandler {
    public final ReservedTimeChangerActivity activity;

    public ChangeCheckErrorHandler(ReservedTimeChangerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean unknown, @Nullable Error error, Throwable t) {
        activity.handleReservingError(unknown,
                activity.getString(R.string.err_prefix_change_acceptable, activity.getReportPrefix()), error, t);
    }
}
