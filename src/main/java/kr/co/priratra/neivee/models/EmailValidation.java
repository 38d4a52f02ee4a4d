/*
 * Holds an email validation response with nullable result flags and an optional error.
 */
package kr.co.priratra.neivee.models;

public class EmailValidation extends Model {
    public String email;
    public String user;
    public String domain;
    public EmailError error;
    public String did_you_mean;
    public Boolean format_valid;
    public Boolean mx_found;
    public Boolean catch_all;
    public Boolean smtp_check;
    public Float score;
    public Boolean disposable;
    public Boolean success;
    public Boolean free;
    public Boolean role;

    /**
     * An error counts only when it is present and complete, meaning a nonzero code and a non-empty
     * type.
     */
    public boolean hasError() {
        return error != null && !error.isIncomplete();
    }

    public boolean isFormatAndMxValid() {
        // Checks for null before unboxing, so a missing flag yields false instead of a
        // NullPointerException.
        return format_valid != null && mx_found != null && format_valid && mx_found;
    }
}
