/*
 * Breaks a delay charge into total, rental, insurance and penalty.
 */
package kr.co.priratra.neivee.models;

public class Delay extends Model {
    public int total;
    public int rental;
    public int insurance;
    public int penalty;
}
