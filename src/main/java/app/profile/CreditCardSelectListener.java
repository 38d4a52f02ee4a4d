package app.profile;

import kr.co.priratra.neivee.models.CreditCard;

/**
 * Callback receiving the selected credit card together with its list position.
 */
public interface CreditCardSelectListener {
    void onCardSelected(CreditCard card, int position);
}
