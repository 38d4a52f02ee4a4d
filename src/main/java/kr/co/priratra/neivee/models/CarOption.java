/*
 * Links a car to an option id and carries that option's detail record.
 */
package kr.co.priratra.neivee.models;

public class CarOption extends Model {
    public long id;
    public long car_id;
    public long caroption_id;
    public CarOptionDetail detail;
}
