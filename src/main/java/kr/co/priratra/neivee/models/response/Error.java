/*
 * Reads a server error from a failed HTTP call and pulls a numeric code from its message.
 * fromThrowable parses the error body as JSON into this type. parseCode then reads the part of
 * message before the colon.
 */
package kr.co.priratra.neivee.models.response;

import android.text.TextUtils;

import kr.co.priratra.neivee.models.Model;

import retrofit2.HttpException;
import retrofit2.Response;

public class Error extends Model {
    public int code;

    public String message;

    /**
     * Returns null for anything that is not an HttpException with an error body. It also returns
     * null when reading or parsing that body throws.
     */
    public static Error fromThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();

            if (response != null && response.errorBody() != null) {
                try {
                    return Model.fromJson2(response.errorBody().string(), Error.class);
                } catch (Exception ignore) {

                }
            }
        }

        return null;
    }

    // Error message have the String:String format
    public int parseCode() {
        if (!TextUtils.isEmpty(message)) {
            String[] splits = message.split(":");

            // Only a message with exactly two parts passes. "401:denied" yields 401. "a:b:c", a
            // message with no colon, or a non-numeric prefix yields -1.
            if (splits.length == 2) {
                try {
                    return Integer.parseInt(splits[0]);
                } catch (Exception ignore) {

                }
            }
        }

        return -1;
    }
}
