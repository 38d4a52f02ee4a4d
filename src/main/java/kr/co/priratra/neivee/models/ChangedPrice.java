/*
 * Pairs a start and end time with the price for that span.
 */
package kr.co.priratra.neivee.models;

public class ChangedPrice extends Model {
    public long start_at;
    public long end_at;
    public Price price;
}
