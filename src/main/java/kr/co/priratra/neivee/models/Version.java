/*
 * Pairs a numeric version code with a version name.
 */
package kr.co.priratra.neivee.models;

public class Version extends Model {
    public int code;

    public String name;
}
