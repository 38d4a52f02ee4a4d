/*
 * Names a spot linked to a wallet by its id, name and address.
 */
package kr.co.priratra.neivee.models;

public class WalletSpot extends Model {
    public long id;

    public String name;

    public String address;
}
