/*
 * Holds a bank name, account number and holder name, with plain getters and setters.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class BankAccount extends Model {
    public String bank;
    public String number;
    public String name;

    /**
     * Incomplete when any of the three fields is null or empty, since TextUtils.isEmpty treats
     * both the same way; the setters do no checking, so call this after filling the fields.
     */
    public boolean isIncomplete() {
        return (TextUtils.isEmpty(bank) || TextUtils.isEmpty(number) || TextUtils.isEmpty(name));
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank() {
        return bank;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
