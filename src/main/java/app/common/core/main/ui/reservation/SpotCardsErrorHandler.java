package app.common.core.main.ui.reservation;

import android.content.Context;

import kr.co.priratra.neivee.control.reservation.ChangePaymentCardActivity2;

/**
 * The card list could not be loaded: the spot card picker has nothing to show and closes.
 */
public class SpotCardsErrorHandler extends CardsErrorHandler {
    public SpotCardsErrorHandler(ChangePaymentCardActivity2 activity, Context context) {
        super(activity, context);
    }
}
