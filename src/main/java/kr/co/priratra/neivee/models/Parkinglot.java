/*
 * Parking lot record with spot id, contact, location, text and distance.
 */
package kr.co.priratra.neivee.models;

public class Parkinglot extends Model {
    public static final String ID = "parkinglot_id";

    public long   id;
    public long   spot_id;
    public String name;
    public String address;
    public String phone;
    public Geo    loc;
    public String desc;
    public String html;
    public double distance;

    /**
     * Joins name and desc with a space; a null desc appears as the text null, e.g. "Lot A null".
     */
    public String getFullName() {
        return name + " " + desc;
    }
}
