/*
 * Turns the result of a card registration API call into a message dialog on the card fragment,
 * choosing the text by the server's error code.
 */
package signup;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.CreditCardRegistrationFragment;

public class CreditCardResultCallback extends ApiErrorHandler {
    public final CreditCardRegistrationFragment fragment;

    public CreditCardResultCallback(CreditCardRegistrationFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleError(boolean success, kr.co.priratra.neivee.models.response.Error error, Throwable t) {
        // Dialogs are shown only when success is true; when it is false, this method returns
        // without doing anything.
        if (success) {
            if (error != null) {
                // Code 409 shows the server's own message and 409100 shows the registered-card
                // alert. Any other code, or a null error, falls through to the generic failure
                // text below.
                switch (error.code) {
                    case 409:
                        CreditCardRegistrationFragment.showMessageDialog(fragment, error.message, null);
                        return;   // Early exit

                    case 409100:
                        CreditCardRegistrationFragment.showMessageDialog(fragment, fragment.getString(R.string.alert_error_registered_card), null);
                        return;   // Early exit
                }
            }
            CreditCardRegistrationFragment.showMessageDialog(fragment, fragment.getString(R.string.alert_failed_register_card), null);
        }
    }
}
