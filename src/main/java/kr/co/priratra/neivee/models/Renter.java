/*
 * Renter with name, phone and creation and update timestamps.
 */
package kr.co.priratra.neivee.models;

public class Renter extends Model {
    public long   id;
    public String name;
    public String phone;
    public long   created_at;
    public long   updated_at;
}
