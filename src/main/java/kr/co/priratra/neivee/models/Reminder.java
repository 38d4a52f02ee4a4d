/*
 * Account id, phone and email; not a Model subclass, so Model's helpers do not accept it.
 */
package kr.co.priratra.neivee.models;

public class Reminder {
    public static final String ACCOUNT = "account_id";

    public String account_id;
    public String phone;
    public String email;
}
