/*
 * Carries a single integer penalty value.
 */
package kr.co.priratra.neivee.models;

public class Penalty extends Model {
    public int penalty;
}
