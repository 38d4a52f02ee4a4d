/*
 * Static text helpers: decrypt and encryptToHex wrap a CryptionHelper and return null for empty
 * input or when the helper throws, and isJson tests whether text parses as a JSON object or array.
 */
package app.async;

import android.text.TextUtils;

import kr.co.priratra.neivee.utils.CryptionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class StringCrypto {
    public final static String F_N = "N";
    public final static String F_Y = "Y";
    public static String decrypt(String text) {
        CryptionHelper helper = new CryptionHelper();
        String hex = null;
        try {
            if(!TextUtils.isEmpty(text)) {
                hex = new String(helper.decrypt(text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The decrypted bytes become a String in the platform default charset and are trimmed;
        // null stays null.
        return hex != null ? hex.trim() : hex;
    }
    public static String encryptToHex(String text) {
        CryptionHelper helper = new CryptionHelper();
        String hex = null;
        try {
            if(!TextUtils.isEmpty(text)) {
                byte[] array = helper.encrypt(text);
                StringBuilder sb = new StringBuilder();
                for (byte b: array) {
                    // Masking with 0xff maps a signed byte to 0 to 255, and the padding keeps two
                    // digits per byte; for example, byte -1 gives "ff" and byte 10 gives "0a".
                    int dec = ((int) b) & 0xff;
                    if (dec < 16) sb.append("0");
                    sb.append(Integer.toHexString(dec));
                }
                hex = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }
    public static boolean isJson(String text) {
        boolean valid = false;
        try {
            // A bare number, string or literal parses but is rejected below; text that fails to
            // parse gives false.
            final Object value = new JSONTokener(text).nextValue();
            if(!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                return valid;
            }
            valid = true;
        } catch (JSONException ignored) { }
        return valid;
    }
}
