/*
 * Holds a country's code, name, API prefix and language settings.
 */
package kr.co.priratra.neivee.models;

public class Country extends Model {
    public String code;
    public String name;
    public String api_prefix;
    public Language languages;
}
