/*
 * Holds chosen reason strings and a free comment.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Reasons extends Model {
    public List<String> reason;
    public String comment;

    {
        // Starts with an empty list so isBlank can call isEmpty directly.
        reason = new ArrayList<>();
    }

    /**
     * True when the list is empty or every entry is null or empty, e.g. ["", null]; comment is
     * ignored.
     */
    public boolean isBlank() {
        if (reason.isEmpty()) {
            return true;
        }

        for (String r : reason) {
            if (!TextUtils.isEmpty(r)) {
                return false;
            }
        }

        return true;
    }
}
