/*
 * Holds a view type, DEFAULT_TYPE 0 or SIMPLER 1, and an order value.
 */
package kr.co.priratra.neivee.models;

public class CarsOrder extends Model {
    public static final int DEFAULT_TYPE = 0;
    public static final int SIMPLER = 1;

    public int viewtype;
    public int order;
}
