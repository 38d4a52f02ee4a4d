/*
 * Pairs an integer status code with a message text.
 */
package kr.co.priratra.neivee.models;

public class AppStatus extends Model {
    public int code;
    public String message;
}
