/*
 * Holds an access token with its expiry and a Firebase token, and is incomplete when the expiry is
 * not positive or either token is null or empty.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class Auth extends Model {
    public long expires;
    public String access_token;
    public String firebase_token;
    public boolean isFbTokenRegistered;

    public boolean isIncomplete() {
        boolean result;
        result = expires <= 0;
        result |= TextUtils.isEmpty(access_token);
        result |= TextUtils.isEmpty(firebase_token);

        return result;
    }
}
