/*
 * Carries three flags telling whether the initial, reservation and mobile key guides are cleared,
 * all set together by the constructor.
 */
package kr.co.priratra.neivee.models;

public class Guide extends Model {
    public boolean clearedInitial;
    public boolean clearedReservation;
    public boolean clearedMobilekey;

    public Guide(boolean clearedInitial, boolean clearedReservation, boolean clearedMobilekey) {
        this.clearedInitial = clearedInitial;
        this.clearedReservation = clearedReservation;
        this.clearedMobilekey = clearedMobilekey;
    }
}
