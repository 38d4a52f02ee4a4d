/*
 * Holds license data for an observable view model. setData keeps this class's own field and the
 * base's data in step; until it is called, the initial empty LicenseData lives only in the field.
 */
package app.profile;

import app.model.ObservableViewModel;

import kr.co.priratra.neivee.models.LicenseData;

public class LicenseEditPresenter extends ObservableViewModel<LicenseData> {

    public LicenseData data = new LicenseData();

    public void setData(LicenseData data) {
        this.data = data;
        super.setData(this.data);
    }

    public LicenseData getData2() {
        return data;
    }
}
