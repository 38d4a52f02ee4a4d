/*
 * Tracks three setup flags: license registered, card registered and no verifying group. The
 * no-argument constructor and reset both set them to false, false and true, so a new or reset
 * object reports that nothing is registered.
 */
package kr.co.priratra.neivee.models;

public class EssenceReminder {
    public boolean isLicenseRegistered;
    public boolean isCardRegistered;
    public boolean hasNoVerifyingGroup;

    public EssenceReminder() {
        this(false, false, true);
    }

    public EssenceReminder(boolean isLicenseRegistered, boolean isCardRegistered,
                           boolean hasNoVerifyingGroup) {
        this.isLicenseRegistered = isLicenseRegistered;
        this.isCardRegistered = isCardRegistered;
        this.hasNoVerifyingGroup = hasNoVerifyingGroup;
    }

    /**
     * Returns hasNoVerifyingGroup; the card flag is read through its public field
     * isCardRegistered.
     */
    public boolean isNoVerifyingGroup() {
        return hasNoVerifyingGroup;
    }

    public void setNoVerifyingGroup(boolean enabled) {
        hasNoVerifyingGroup = enabled;
    }

    public boolean isLicenseRegistered() {
        return isLicenseRegistered;
    }

    public void setLicenseRegistered(boolean licenseRegistered) {
        isLicenseRegistered = licenseRegistered;
    }

    public void setCardRegistered(boolean cardRegistered) {
        isCardRegistered = cardRegistered;
    }

    /**
     * Keep these values in step with the no-argument constructor, which sets the same defaults.
     */
    public void reset() {
        isLicenseRegistered = false;
        isCardRegistered = false;
        hasNoVerifyingGroup = true;
    }
}
