package app.common.constant;

import android.text.TextUtils;

/** Values of a list query's parameters. */
public final class QueryParams {
    private QueryParams() {}

    /** Several values of one parameter, e.g. sort fields: "position,-created_at". */
    public static String join(String... values) {
        return TextUtils.join(",", values);
    }
}
