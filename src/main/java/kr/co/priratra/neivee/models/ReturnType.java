/*
 * Return type code, 0 manned or 1 unmanned per the constants.
 */
package kr.co.priratra.neivee.models;

public class ReturnType extends Model {
    public static final int TYPE_MANNED   = 0;
    public static final int TYPE_UNMANNED = 1;

    public int return_type;
}
