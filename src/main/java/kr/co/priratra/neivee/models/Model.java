/*
 * Base for JSON-mapped models; one shared Moshi instance backs static helpers that read and write
 * subclasses.
 */
package kr.co.priratra.neivee.models;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

public abstract class Model {

    public static Moshi moshi = new Moshi.Builder().build();

    /**
     * Yields null for null input, a JSON null, or any exception, which is only printed.
     */
    public static <T extends Model> T fromJson2(String json, Class<T> model) {
        if (json == null) {
            return null;
        }

        T item = null;
        JsonAdapter<T> adapter = moshi.adapter(model);
        try {
            item = adapter.nullSafe().fromJson(json);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * A null item gives null rather than the string null.
     */
    public static <T extends Model> String toJson2(T item, Class<T> itemClass) {
        if (item == null) {
            return null;
        }

        JsonAdapter<T> adapter = moshi.adapter(itemClass);
        return adapter.nullSafe().toJson(item);
    }

}
