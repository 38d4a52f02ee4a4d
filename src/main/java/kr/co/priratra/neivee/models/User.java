/*
 * Holds a user's account, profile, license, card, wallet and spot data, plus checks derived from
 * those fields. The checks read only this object's fields and the clock, and none of them change
 * state. Status strings are compared case-insensitively against fixed words, so a null status
 * fails each match.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

import java.util.List;

public class User extends Model {
    public static final String ID = "user_id";

    public long id;

    public String account_id;

    public long password_expires_at;

    public long deleted_at;

    public String inviter_id;

    public int inviter_reward;

    public int invitee_reward;

    public int invite_count;

    public String name;

    public String email;

    public String phone;

    public String gender;

    public String language;

    public String birthday;

    public Image image;

    public int total_rental;

    public int total_rental_count;

    public String banned;

    public int kakeycash_balance;

    public List<Wallet> wallets;

    public boolean license_verified;

    public String license_status;

    public String license_type;

    public String license_number;

    public String license_expires_at;

    public String license_published_at;

    public List<Spot> spots;

    public List<Like> car_likes;

    public String creditcard_status;

    public String rfcard_serial;

    public String rfcard_name;

    public long created_at;

    public long updated_at;

    public Setting settings;

    /**
     * Returns false as soon as any spot is verified or has a proof that is neither empty nor the
     * literal text "null". A null or empty spot list returns true.
     */
    public boolean hasNoVerifiedSpot() {
        if (spots != null) {
            for (Spot spot : spots) {
                if (spot.verified) {
                    return false;
                }

                if (!TextUtils.isEmpty(spot.proof) && !spot.proof.equals("null")) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isCreditCardRegistered() {
        return "registered".equalsIgnoreCase(creditcard_status);
    }

    /**
     * A non-positive id, or a null or empty account id, counts as logged out.
     */
    public boolean isLoggedOut() {
        return id <= 0L || TextUtils.isEmpty(account_id);
    }

    /**
     * Compares against the current epoch milliseconds, so an unset expiry of zero counts as
     * already expired.
     */
    public boolean isPasswordExpired() {
        return password_expires_at < System.currentTimeMillis();
    }

    public boolean hasLicense() {
        // A null status or "none" in any case means no license. Any other non-null status counts
        // as having one.
        return license_status != null && !"none".equalsIgnoreCase(license_status);
    }

    public boolean isLicenseVerified() {
        return "verified".equalsIgnoreCase(license_status);
    }
}
