/*
 * Holds the fields that describe a registered device, and reports whether its id, app version or
 * token is still unset.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class AppDevice extends Model {
    public long id;
    public String name;
    public String token;
    public String model;
    public String os;
    public int app_version;
    public long created_at;
    public long updated_at;
    public String uniq;

    /**
     * True when any of the three checks fails; the results are OR-ed, so every check always runs.
     */
    public boolean isIncomplete() {
        boolean r = id <= 0;
        r |= app_version <= 0;
        r |= TextUtils.isEmpty(token);
        return r;
    }
}
