/*
 * Holds a single integer credit balance.
 */
package kr.co.priratra.neivee.models;

public class Credit extends Model {
    public int balance;
}
