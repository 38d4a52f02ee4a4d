package app.profile;

import kr.co.priratra.neivee.models.CreditCard;

/**
 * Callback receiving a changed credit card together with its list position.
 */
public interface CreditCardChangeListener {
    void onCardChanged(CreditCard card, int position);
}
