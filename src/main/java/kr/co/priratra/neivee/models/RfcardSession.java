/*
 * Card session data with id, expiry, name and two random strings, copyable and printable.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.NonNull;

public class RfcardSession extends Model {
    public long   session_id;
    public long   expires_at;
    public String name;
    public String random1;
    public String random2;

    /**
     * Overwrites every field of dst; a null dst is ignored.
     */
    public void copyTo(RfcardSession dst) {
        if (dst == null) {
            return;
        }
        dst.session_id = session_id;
        dst.expires_at = expires_at;
        dst.name = name;
        dst.random1 = random1;
        dst.random2 = random2;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all five fields, including random1 and random2, as a bracketed list.
        return "[session_id : " + session_id + ", expires_at : " + expires_at + ", name : " + name + ", random1 : " + random1 + ", random2 : " + random2 + "]";
    }
}
