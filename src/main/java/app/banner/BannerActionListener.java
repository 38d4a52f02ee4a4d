/*
 * Callback for a banner action, with source, target, schedule id and status flag.
 */
package app.banner;

public interface BannerActionListener {

    void onAction(String from, String targetId, int scheduleId, boolean hasStatus);

}
