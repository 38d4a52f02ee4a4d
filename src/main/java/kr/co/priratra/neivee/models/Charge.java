/*
 * Holds a spot id, raw and final rental amounts, insurance and a promotion.
 */
package kr.co.priratra.neivee.models;

public class Charge extends Model {
    public long spot_id;
    public int rental_raw;
    public int rental;
    public int insurance;
    public Promotion promotion;
}
