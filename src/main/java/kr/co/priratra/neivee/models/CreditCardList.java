/*
 * Wraps a list of credit cards set at construction and returned unchanged by getCards.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class CreditCardList extends Model {
    public List<CreditCard> cards;

    public CreditCardList(List<CreditCard> cards) {
        this.cards = cards;
    }

    public List<CreditCard> getCards() {
        return cards;
    }
}
