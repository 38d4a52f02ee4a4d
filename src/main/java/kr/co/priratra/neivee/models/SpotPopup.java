/*
 * Per-spot popup state with version and never_show flag.
 */
package kr.co.priratra.neivee.models;

public class SpotPopup extends Model {
    public long spot_id;
    public int version;
    public boolean never_show;

    /**
     * Copies version and never_show only when spot ids match; otherwise nothing changes.
     */
    public void updateFrom(SpotPopup spotPopup) {
        if (spot_id == spotPopup.spot_id) {
            version = spotPopup.version;
            never_show = spotPopup.never_show;
        }
    }
}
