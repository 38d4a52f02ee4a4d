/*
 * Holds a car's location description, as plain text and as HTML, with timestamps.
 */
package kr.co.priratra.neivee.models;

public class CarLocation extends Model {
    public long id;
    public long car_id;
    public String desc;
    public String html;
    public long created_at;
    public long updated_at;
}
