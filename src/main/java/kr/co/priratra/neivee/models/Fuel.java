/*
 * Holds a fuel reading: full capacity, percent, liters and amount remaining.
 */
package kr.co.priratra.neivee.models;

public class Fuel extends Model {
    public float full;
    public short percent;
    public float liter;
    public float remain;
}
