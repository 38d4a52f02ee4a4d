package app.common.core.main.ui.reservation;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ChangePaymentCardActivity2;
import kr.co.priratra.neivee.models.response.Error;

/**
 * The card list could not be loaded: the spot card picker has nothing to show and closes.
 */
public class SpotCardsErrorHandler extends ApiErrorHandler {
    public final ChangePaymentCardActivity2 activity;

    public SpotCardsErrorHandler(ChangePaymentCardActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean unknown, @Nullable Error error, Throwable t) {
        if (unknown) {
            activity.showAlertDialogWithButtons(activity.getString(R.string.alert_error_network),
                    R.string.confirm, 0, true, null, null, dialog -> activity.finish());
        } else {
            activity.finish();
        }
    }
}
