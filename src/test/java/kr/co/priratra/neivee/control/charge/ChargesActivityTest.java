/*
 * Checks that the fee entry in the reservation list's drawer opens the charges screen on the web
 * page of the chosen spot. The test signs in, stores the spot list from the API, and launches the
 * list on spot 1. It then launches the charges screen from the intent the drawer click left
 * pending and reads the URL its web view last loaded.
 */
package kr.co.priratra.neivee.control.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppHelper;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationListActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ChargesActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theDrawerOpensTheSpotsFeeTable() {
        rule.signIn();
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        Intent intent = new Intent(rule.app, ReservationListActivity.class);
        // Spot id 1 here becomes the "/spot/1/" segment of the URL asserted below.
        intent.putExtra(DrawerMenuActivity.STATE_SPOT_ID, 1L);
        ReservationListActivity drawer = AppRule.launch(ReservationListActivity.class, intent);

        // The drawer starts this intent once it has slid shut, which takes frames Robolectric doesn't draw.
        drawer.findViewById(R.id.nav_charge).performClick();
        // getPendingIntent gives back the intent the click queued, so launching it directly does
        // not depend on the drawer's close animation.
        ChargesActivity fees = AppRule.launch(ChargesActivity.class, drawer.getPendingIntent());

        // shadowOf exposes Robolectric's record of the last URL the web view was asked to load,
        // with nothing rendered.
        assertEquals("http://localhost:8089/spot/1/charges", shadowOf(fees.mWebView).getLastLoadedUrl());
    }
}
