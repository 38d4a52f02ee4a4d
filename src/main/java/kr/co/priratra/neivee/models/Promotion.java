/*
 * Promotion code paired with an integer charge.
 */
package kr.co.priratra.neivee.models;

public class Promotion extends Model {
    public String code;
    public int charge;
}
