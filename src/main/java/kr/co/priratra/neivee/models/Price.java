/*
 * Price breakdown as integers, including a promo charge and raw value, plus string tags.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class Price extends Model {
    public int total;
    public int rental;
    public int charge;
    public int charge_promo;
    public int raw;
    public int insurance;

    public List<String> tags;
}
