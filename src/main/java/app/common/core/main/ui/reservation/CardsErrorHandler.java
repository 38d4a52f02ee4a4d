/*
 * Turns a failed card-list request into closing the activity that made it; a failure flagged
 * unknown is explained first.
 */
package app.common.core.main.ui.reservation;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * The card list could not be loaded: the card picker has nothing to show and closes.
 */
public class CardsErrorHandler extends ApiErrorHandler {
    public final AppbarActivity activity;

    public CardsErrorHandler(AppbarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean unknown, @Nullable Error error, Throwable t) {
        // When unknown is true the network error alert is shown with one confirm button, and
        // finish runs from the dialog's callback, so the screen stays open until the alert is
        // answered.
        if (unknown) {
            activity.showAlertDialogWithButtons(activity.getString(R.string.alert_error_network),
                    R.string.confirm, 0, true, null, null, dialog -> activity.finish());
        } else {
            activity.finish();
        }
    }
}
