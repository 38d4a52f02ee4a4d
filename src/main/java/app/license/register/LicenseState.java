/*
 * Mutable holder for license data and a retry count starting at zero.
 */
package app.license.register;

import kr.co.priratra.neivee.models.LicenseData;

public class LicenseState {

    public LicenseData license = new LicenseData();
    public int retryCount = 0;
}
