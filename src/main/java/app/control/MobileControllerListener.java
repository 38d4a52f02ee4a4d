/*
 * Load listener for the warning view. On completion it re-enables the first action view, resets
 * the warning state to NONE, clears the in-progress flag and clears the emergency callback if one
 * exists. Start, success and failure do nothing.
 */
package app.control;

import android.view.View;

import image.loading.LoadListener;
import image.loading.WarnViewLoader;

import kr.co.priratra.neivee.control.main.SimpleMobileController2;

public class MobileControllerListener implements LoadListener<WarnViewLoader.WarnState> {

    public final SimpleMobileController2 controller;

    public MobileControllerListener(SimpleMobileController2 controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(WarnViewLoader.WarnState result) {

    }

    @Override
    public void onComplete(WarnViewLoader.WarnState result) {

        // Requires mActionViews to hold at least one entry, since index 0 is the view being
        // re-enabled.
        View actionView = controller.mActionViews.get(0);
        controller.enabledSetter.set(actionView, true, 0);
        controller.warnState = WarnViewLoader.WarnState.NONE;
        controller.warnInProgress = false;
        if (SimpleMobileController2.getEmergencyCallback(controller) != null) {
            SimpleMobileController2.getEmergencyCallback(controller).clear2();
        }
    }

    @Override
    public void onFailure(WarnViewLoader.WarnState result) {

    }

}
