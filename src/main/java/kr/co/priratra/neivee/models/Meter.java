/*
 * Integer meter readings (diff, current, checked) with a per-km charge and a charge.
 */
package kr.co.priratra.neivee.models;

public class Meter extends Model {
    public int diff;
    public int current;
    public int checked;
    public int charge_per_km;
    public int charge;
}
