/*
 * Handles API errors on the RF card confirm screen. For absolute errors it shows the server error
 * if one came back, or otherwise a generic add-card failure toast; non-absolute errors are
 * ignored.
 */
package app.ui.rfcard;

import android.content.Context;
import android.widget.Toast;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.rfcard.RfCardConfirmActivity;
import kr.co.priratra.neivee.models.response.Error;

public class RfCardConfirmHandler extends ApiErrorHandler {
    public final RfCardConfirmActivity activity;

    public RfCardConfirmHandler(RfCardConfirmActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean absolute, Error error, Throwable t) {
        if (absolute) {
            if (error != null) activity.showError(error);
            else Toast.makeText(activity.getApplicationContext(), R.string.error_add_rfcard, Toast.LENGTH_SHORT).show();
        }
    }
}
