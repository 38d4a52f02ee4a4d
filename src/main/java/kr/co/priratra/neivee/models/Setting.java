/*
 * Two user settings: push alarm and marketing email flags.
 */
package kr.co.priratra.neivee.models;

public class Setting extends Model {
    public boolean push_alarm;
    public boolean email_marketing;
}
