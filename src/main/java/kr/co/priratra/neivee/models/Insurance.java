/*
 * Insurance option with name, description, class id and an integer charge.
 */
package kr.co.priratra.neivee.models;

public class Insurance extends Model {
    public long   id;
    public String name;
    public String desc;
    public long   class_id;
    public int    charge;
}
