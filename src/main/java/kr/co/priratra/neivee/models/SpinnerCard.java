/*
 * Spinner-friendly copy of a credit card's id, code and name.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpinnerCard {

    public long id;
    public String code;
    public String name;
    
    public SpinnerCard(CreditCard card) {
        id   = card.id;
        code = card.code;
        name = card.name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal when both have the same id and equal non-null names; a null name is never equal,
        // even to itself.
        return (obj instanceof  SpinnerCard) && name != null  && (((SpinnerCard)obj).id == id) && name.equals(((SpinnerCard)obj).name);
    }

    @NonNull
    @Override
    public String toString() {
        // Renders as name:id, e.g. Card:12.
        return name + ":" + id;
    }
}
