/*
 * Holds one banner's images, titles, link, display order and the bounds of its validity window.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class Banner extends Model {
    public long id;
    public List<Image> images;
    public String title;
    public String subtitle;
    public String link;
    public int display_order;
    public long valid_from;
    public long valid_until;
}
