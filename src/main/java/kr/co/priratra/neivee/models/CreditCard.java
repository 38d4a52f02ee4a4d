/*
 * Holds a stored payment card and answers whether it is complete, a wallet card, usable at a spot,
 * or equal to another card.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

import java.util.List;

public class CreditCard extends Model {
    /**
     * Marks the absence of a pp code; hasPpCode is true for any other code, including null.
     */
    public final static String PP_CODE_NONE = "000";
    public final static String UPDATED_AT = "updated_at";

    public long id;
    public long user_id;
    public String number;
    public String name;
    public String month;
    public String year;
    public int pg_code;
    public String code;
    public String desc;
    public String kind;
    public boolean valid;
    public Long wallet_id;
    public int type;
    public List<Long> spots;
    public long created_at;
    public long updated_at;

    public boolean hasPpCode() {
        return !PP_CODE_NONE.equals(code);
    }

    /**
     * Incomplete when id is not positive, name or number is empty, or valid is false.
     */
    public boolean isIncomplete() {
        boolean r = id <= 0;
        r |= TextUtils.isEmpty(name);
        r |= TextUtils.isEmpty(number);
        r |= !valid;
        return r;
    }

    /**
     * Requires a non-null, positive wallet_id and pg_code equal to PG_WALLET (3); the null check
     * runs first so the Long is never unboxed while null.
     */
    public boolean isWalletCard() {
        return (wallet_id != null && wallet_id > 0 && pg_code == PG_WALLET);
    }

    /**
     * Compares only id, name, number and valid; other fields such as month or pg_code do not
     * affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CreditCard == false) return false;

        CreditCard c = (CreditCard) o;
        return (c.id == this.id) && TextUtils.equals(c.name, this.name) && TextUtils.equals(c.number, this.number) && (c.valid == this.valid);
    }

    public final static int PG_PAYGATE = 0;
    public final static int PG_NICEPAY = 1;
    public final static int PG_WALLET = 3;

    /**
     * A null spots list means no restriction and returns true, while an empty list returns false.
     */
    public boolean isAvailableForSpot(long spotId) {
        if (spots == null) return true;
        for (Long id: spots) {
            if (spotId == id.longValue()) return true;
        }
        return false;
    }
}
