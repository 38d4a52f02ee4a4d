/*
 * View model that creates one LicenseState at construction and returns it from getState.
 */
package app.license.register;

import app.model.ObservableViewModel;

public class LicenseStateViewModel extends ObservableViewModel<LicenseState> {

    public final LicenseState state = new LicenseState();

    public LicenseState getState() {
        return state;
    }
}
