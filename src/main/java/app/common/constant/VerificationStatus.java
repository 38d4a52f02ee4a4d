/*
 * Five states, each carrying a lowercase value string that toString returns instead of the
 * constant name.
 */
package app.common.constant;

import androidx.annotation.NonNull;

public enum VerificationStatus {

    NONE("none"), VERIFYING("verifying"), VERIFIED("verified"), REJECTED("rejected"), ACCEPTED("accepted");

    public String value;

    VerificationStatus(String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
