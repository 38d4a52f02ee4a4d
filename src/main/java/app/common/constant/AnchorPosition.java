/*
 * Nine constants, each holding a two-letter lowercase code that toString returns in place of the
 * constant name.
 */
package app.common.constant;

import androidx.annotation.NonNull;

public enum  AnchorPosition {

    LT("lt"), CT("ct"), RT("rt"),
    LC("lc"), CC("cc"), RC("rc"),
    LB("lb"), CB("cb"), RB("rb");

    public String code;

    AnchorPosition(String code) {
        this.code = code;
    }

    @NonNull
    @Override
    public String toString() {
        return code;
    }
}
