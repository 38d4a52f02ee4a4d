/*
 * Maps the current screen name to a page-name string, choosing among manual, location and
 * guidebook variants by which screen names appear in the stored last-screen set from
 * AppHelper.getLastScreen. Every name compared or returned is a string resource read through the
 * held context.
 */
package app.async;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Set;

import kr.co.priratra.neivee.R;

public class ManualPageResolver {

    @NonNull public Context context;

    public ManualPageResolver(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Checks run in order and the first match wins: a mobile-key trace outranks reservation, which
     * outranks reservation list, which outranks home. For the car manual, mobilekey with car
     * detail gives the mobile-key manual page, mobilekey alone the unexpected page, and
     * reservation with car detail the reserve page. Any other screen, or no matching trace, yields
     * the unexpected page.
     */
    public String getManualPageName(@NonNull String currentScreen) {
        String pageName;
        if (currentScreen.equals(context.getString(R.string.fb_sc_car_manual))) {
            Set<String> screenTraces = AppHelper.getLastScreen().getSet();
            if (screenTraces.contains(context.getString(R.string.fb_sc_mobilekey))) {
                pageName = screenTraces.contains(context.getString(R.string.fb_sc_car_detail)) ?
                        context.getString(R.string.fb_v_manual_mobilekey_new) : context.getString(R.string.fb_v_etc_unexp);
            }
            else if (screenTraces.contains(context.getString(R.string.fb_sc_reservation)) && screenTraces.contains(context.getString(R.string.fb_sc_car_detail))) {
                pageName = context.getString(R.string.fb_v_manual_reserve);
            }
            else if (screenTraces.contains(context.getString(R.string.fb_sc_home))) {
                pageName = context.getString(R.string.fb_v_manual_home_new);
            }
            else {
                pageName = context.getString(R.string.fb_v_etc_unexp);
            }
        }
        else if (currentScreen.equals(context.getString(R.string.fb_sc_car_location))) {
            Set<String> screenTraces = AppHelper.getLastScreen().getSet();
            if (screenTraces.contains(context.getString(R.string.fb_sc_mobilekey))) {
                pageName = screenTraces.contains(context.getString(R.string.fb_sc_car_detail)) ?
                        context.getString(R.string.fb_v_loc_mobile_car_new) : context.getString(R.string.fb_v_loc_mobilekey_new);
            }
            else if (screenTraces.contains(context.getString(R.string.fb_sc_reservation)) && screenTraces.contains(context.getString(R.string.fb_sc_car_detail))) {
                pageName = context.getString(R.string.fb_v_loc_reserve);
            }
            else if (screenTraces.contains(context.getString(R.string.fb_sc_reservation_list)) && screenTraces.contains(context.getString(R.string.fb_sc_reservation_detail))) {
                pageName = context.getString(R.string.fb_v_loc_myreserv_new);
            }
            else if (screenTraces.contains(context.getString(R.string.fb_sc_home))) {
                pageName = context.getString(R.string.fb_v_loc_home_new);
            }
            else {
                pageName = context.getString(R.string.fb_v_etc_unexp);
            }
        }
        else if (currentScreen.equals(context.getString(R.string.fb_sc_guidebook))) {
            Set<String> screenTraces = AppHelper.getLastScreen().getSet();
            // A mobile-key trace picks the mobile-key guide; anything else gets the menu guide.
            pageName = screenTraces.contains(context.getString(R.string.fb_sc_mobilekey)) ?
                    context.getString(R.string.fb_v_guide_mobilekey) : context.getString(R.string.fb_v_guide_menu);
        }
        else {
            pageName = context.getString(R.string.fb_v_etc_unexp);
        }
        return pageName;
    }
}
