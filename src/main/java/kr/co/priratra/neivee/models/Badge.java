/*
 * Links a car id to a badge id and carries that badge's detail record.
 */
package kr.co.priratra.neivee.models;

public class Badge extends Model {
    public long id;
    public long car_id;
    public long badge_id;
    public BadgeDetail detail;
}
