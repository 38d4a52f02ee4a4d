/*
 * Error handler for a dismiss action: every failure, whatever the response or error code, goes to
 * the controller's failWarn.
 */
package app.control;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.main.SimpleMobileController2;

public class MainActionDismissCallback extends ApiErrorHandler {

    public final SimpleMobileController2 controller;

    public MainActionDismissCallback(SimpleMobileController2 controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void handleError(boolean hasResponse, kr.co.priratra.neivee.models.response.Error body, Throwable error) {
        // This differs from the main and retry callbacks, which call failCountdown.
        SimpleMobileController2.failWarn(controller);

    }

}
