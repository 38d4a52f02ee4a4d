/*
 * Holds one proof string for a spot.
 */
package kr.co.priratra.neivee.models;

public class SpotImage extends Model {
    public String proof;
}
