/*
 * Pairs a checkout with the reservation it belongs to.
 */
package kr.co.priratra.neivee.models;

public class CheckoutResult extends Model {
    public Checkout checkout;
    public Reservation reservation;
}
