/*
 * For a valid API error, asks the parking-lot check fragment to show its location with a null
 * argument. Invalid errors do nothing here.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.check.ParkinglotCheckFragment;

public class ParkinglotCheckCallback extends ApiErrorHandler {

    public final ParkinglotCheckFragment fragment;

    public ParkinglotCheckCallback(ParkinglotCheckFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleError(boolean valid, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        if(valid)
            ParkinglotCheckFragment.showLocationFor(fragment, null);
    }
}
