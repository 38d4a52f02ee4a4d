/*
 * Holds string flags for two touch stages and a match failure; each counts as set when its string
 * is non-null and non-empty.
 */
package app.status;

import android.text.TextUtils;

public class TouchState extends BaseRecord {


    /** flag string */
    public String stage1;
    public String stage2;
    public String match_failed;

    public boolean isFirstTouched(){
        return !TextUtils.isEmpty(stage1);
    }

    public boolean isSecondTouched(){
        return !TextUtils.isEmpty(stage2);
    }

    public boolean notMatched(){
        return !TextUtils.isEmpty(match_failed);
    }
}
