/*
 * Return record for a reservation with meter, fuel, delay and tolls.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class ReturnItem extends Model {
    public long   id;
    public long   reservation_id;
    public long   returned_at;
    public long   end_at;
    public int    total_rental;
    public int    kakeycash_earned;

    public int    fuel_reward;
    public int    earlyreturn_reward;

    public boolean is_ev;
    public Delay delay;
    public Meter  meter;
    public Fuels  fuel;
    public List<Toll> toll;

    /**
     * Incomplete without a positive reservation_id, or with a null meter or fuel; toll and delay
     * are not checked.
     */
    public boolean isIncomplete() {
        return reservation_id <= 0 || meter == null || fuel == null;
    }

}
