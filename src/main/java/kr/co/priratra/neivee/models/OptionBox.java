/*
 * Groups a time range with car, car model and spot ids and an integer rental.
 */
package kr.co.priratra.neivee.models;

public class OptionBox extends Model {
    public long start;
    public long end;
    public long carId;
    public long carmodelId;
    public long spotId;
    public int  rental;
}
