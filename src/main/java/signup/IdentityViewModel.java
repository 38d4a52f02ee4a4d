/*
 * View model whose getIdentity returns the current value held in its observable Identity data.
 */
package signup;

import app.model.ObservableViewModel;

import kr.co.priratra.neivee.models.Identity;

/**
 * Identity view model.
 */
public class IdentityViewModel extends ObservableViewModel<Identity> {
    public Identity getIdentity() {
        return getData().getValue();
    }
}
