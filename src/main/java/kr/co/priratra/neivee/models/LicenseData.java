/*
 * Holds a driver's licence record as strings: first issue date, number, prefixed number, type and
 * expiry, plus a prefix region flag. Getters and setters read and write the fields directly;
 * number and prefix_number are set separately, so callers keep them in step themselves.
 */
package kr.co.priratra.neivee.models;

public class LicenseData extends Model {

    public String  issued;             // 최초면허취득일
    public String  number;             // 면허번호
    public String  prefix_number;      // prefix 붙은 면허번호
    public String  type;               // 면허종류
    public String  expired;            // 면허 만료 일자

    /**
     * Set only through setPrefixRegion; nothing in this class derives it from prefix_number.
     */
    public boolean isPrefixRegion;

    public void setPrefixRegion(boolean prefixRegion) {
        isPrefixRegion = prefixRegion;
    }

    public String getIssued() {
        return issued;
    }

    public String getNumber() {
        return number;
    }

    public String getPrefixNumber() {
        return prefix_number;
    }

    public String getType() {
        return type;
    }

    public boolean isPrefixRegion() {
        return isPrefixRegion;
    }

    public String getExpired() {
        return expired;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Stores into prefix_number; number stays unchanged.
     */
    public void setPrefixNumber(String number) {
        this.prefix_number = number;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setType(String type) {
        this.type = type;
    }
}
