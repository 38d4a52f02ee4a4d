/*
 * Holds a latitude and longitude pair as doubles.
 */
package kr.co.priratra.neivee.models;

public class Geo extends Model {
    public double lat;
    public double lng;
}
