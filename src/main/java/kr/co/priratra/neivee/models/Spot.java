/*
 * Describes a spot with contact details, location, verification fields, detail text, image, query
 * order and a versioned notice.
 */
package kr.co.priratra.neivee.models;

public class Spot extends Model {
    public static final String ID = "spot_id";

    public long     id;
    public String   name;
    public String   address;
    public String   phone;
    public String   proof;
    public Geo      loc;

    public boolean  verified;

    public String   spot_detail;
    public String   detail_placeholder_text;

    public String   charge_url;
    public String   verification_guide;
    public String   verification_guide_url;

    public String   image_url;
    public long     query_order;

    public int      notice_version;
    public String   notice_url;
    public boolean  notice_enabled;

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Equality needs the same id and equal names, e.g. id 5 named A equals id 5 named A but
        // not id 5 named B.
        return (o instanceof  Spot) && ((Spot)o).id == id && ((Spot) o).name.equals(name);
    }

}
