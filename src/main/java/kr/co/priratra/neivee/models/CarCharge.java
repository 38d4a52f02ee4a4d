/*
 * Holds the minimum and maximum unit prices and a charge table URL.
 */
package kr.co.priratra.neivee.models;

public class CarCharge extends Model {
    public int unitprice_min;
    public int unitprice_max;
    public String charge_table_url;
}
