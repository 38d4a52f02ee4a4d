/*
 * Carries a single integer total price.
 */
package kr.co.priratra.neivee.models;

public class TotalPrice extends Model {
    public int total_price;
}
