/*
 * Holds an extension's time span and price; IMPOSSIBLE is the constant -1.
 */
package kr.co.priratra.neivee.models;

public class Extension extends Model {
    public static final String UNTIL = "until_at";
    public static final long IMPOSSIBLE = -1L;

    public long from_at;
    public long until_at;
    public Price price;
}
