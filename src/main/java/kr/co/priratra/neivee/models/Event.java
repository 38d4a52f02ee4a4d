/*
 * Holds an event for a spot, with a title, cover image, time span, link and an outlink flag.
 */
package kr.co.priratra.neivee.models;

public class Event extends Model {
    public long id;
    public long spot_id;
    public String title;
    public String desc;
    public Image cover;
    public long start_at;
    public long end_at;
    public long created_at;
    public long updated_at;
    public boolean is_outlink;
    public String link;

    /**
     * These constants hold an end_at field name and active/inactive status strings; nothing inside
     * this class reads them.
     */
    public static final int COMMON = 0;


    public static final String END_AT = "end_at";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_INACTIVE = "inactive";
}
