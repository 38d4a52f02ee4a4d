/*
 * Holds cards and one selected card; setCards refills the list, selectCard picks from it with a
 * first-card fallback.
 */
package kr.co.priratra.neivee.models;

import java.util.ArrayList;
import java.util.List;

public class SpotBindCard extends Model {
    public List<CreditCard> cards = new ArrayList<>();
    public CreditCard selected = null;

    public void setCards(List<CreditCard> cards) {
        // Refills the same list object; an existing selection is kept, otherwise the first card is
        // chosen.
        this.cards.clear();
        if (cards != null) {
            this.cards.addAll(cards);
            if (selected == null && this.cards.size() >= 1) {
                this.selected = this.cards.get(0);
            }
        }

    }

    public void selectCard(CreditCard selected) {
        if (cards.isEmpty()) {
            this.selected = null;
            return;
        }

        // Null, incomplete or differing choices are searched for by equals; without a match, e.g.
        // null, the first card becomes selected.
        if (selected == null || selected.isIncomplete() || !selected.equals(this.selected)) {
            boolean notFound = true;
            for (CreditCard card : cards) {
                if (card.equals(selected)) {
                    notFound = false;
                    this.selected = card;
                    break;
                }
            }

            if (notFound) {
                this.selected = cards.get(0);
            }
        }
    }

    public CreditCard getSelected() {
        return selected;
    }

}
