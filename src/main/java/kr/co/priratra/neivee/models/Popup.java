/*
 * Records whether a popup was read and its integer version.
 */
package kr.co.priratra.neivee.models;

public class Popup extends Model {
    public boolean read;
    public int version;
}
