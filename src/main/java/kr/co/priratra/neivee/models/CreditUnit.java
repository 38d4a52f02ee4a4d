/*
 * Pairs a count with an amount for one credit unit.
 */
package kr.co.priratra.neivee.models;

public class CreditUnit extends Model {
    public int count;
    public int amount;
}
