/*
 * Holds two counts: defects reported by the user and the total.
 */
package kr.co.priratra.neivee.models;

public class DefectCount extends Model {
    public int by_user;
    public int total;
}
