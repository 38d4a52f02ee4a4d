/*
 * Holds the integer line items of an unpaid charge, from cash applied through toll, fuel, rental,
 * insurance, penalty and meter.
 */
package kr.co.priratra.neivee.models;

public class UnpaidDetail extends Model {

    public int kakeycash_apply;

    public int toll;

    public int fuel;

    public int rental;

    public int insurance;

    public int penalty;

    public int meter;
}
