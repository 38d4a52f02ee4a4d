/*
 * Bundles a product key with its car model, parking lot, renter, price and insurance.
 */
package kr.co.priratra.neivee.models;

public class Product extends Model {

    public String pkey;
    public CarModel model;
    public Parkinglot parkinglot;
    public Renter renter;
    public Price price;

    public Insurance insurance;
}
