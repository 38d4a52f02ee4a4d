/*
 * Records one payment for a reservation: type, method, card, charged amount, receipt link and
 * cancel time.
 */
package kr.co.priratra.neivee.models;

public class Checkout extends Model {
    public long id;
    public long reservation_id;
    public int type;
    public String method;
    public long canceled_at;
    public long created_at;
    public CreditCard creditcard;
    public int charge;
    public String receipt_issue_url;
}
