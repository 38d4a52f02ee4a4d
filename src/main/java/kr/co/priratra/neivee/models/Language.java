/*
 * Lists available language codes with the current one.
 */
package kr.co.priratra.neivee.models;

import com.squareup.moshi.Json;

import java.util.List;

public class Language extends Model {

    public List<String> list;
    public String current;

    /**
     * The JSON key default is a Java keyword, so Moshi maps it onto this field.
     */
    @Json(name = "default")
    public String default_lang;

}
