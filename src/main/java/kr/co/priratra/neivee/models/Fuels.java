/*
 * Holds checked and current fuel readings, an average and a charge.
 */
package kr.co.priratra.neivee.models;

public class Fuels extends Model {
    public Fuel checked;
    public Fuel current;
    public float avg;
    public int charge;
}
