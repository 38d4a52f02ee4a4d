/*
 * Notice entry: id, title, description, a link with an is_outlink flag, and timestamps.
 */
package kr.co.priratra.neivee.models;

public class Notice extends Model {

    public long   id;
    public String title;
    public String desc;
    public boolean is_outlink;
    public String  link;
    public long   created_at;
    public long   updated_at;


}
