/*
 * Rental count and serial, set by the constructor.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class RfStatus {
    public int    total_rental;
    public String serial;

    public RfStatus(int rentals, String serial) {
        total_rental = rentals;
        this.serial   = serial;
    }

    /**
     * Null or empty serial with two or more rentals; 1 rental returns false.
     */
    public boolean needsSerial() {
        return TextUtils.isEmpty(serial) && total_rental >= 2;
    }
}
