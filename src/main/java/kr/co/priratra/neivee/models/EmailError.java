/*
 * Holds an email check error code, type and info.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class EmailError extends Model {
    public int code;
    public String type;
    public String info;

    public boolean isIncomplete() {
        return (code == 0 || TextUtils.isEmpty(type));
    }

    /**
     * True only for the five listed codes; any other code, including 0, returns false.
     */
    public boolean isTransientError() {
        return code == 101 || code == 103 || code == 104 || code == 310 || code == 999;
    }
}
