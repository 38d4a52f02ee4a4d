/*
 * Describes one badge by its id, code, name and display order.
 */
package kr.co.priratra.neivee.models;

public class BadgeDetail extends Model {
    public long id;
    public String code;
    public String name;
    public int display_order;
}
