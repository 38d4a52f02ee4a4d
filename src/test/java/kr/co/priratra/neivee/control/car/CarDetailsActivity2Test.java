/*
 * Opens the car details screen from a reservation being made for ReservationActivityTest.car(0).
 * The reservation starts now, rounded to ten minutes, and lasts three hours. The test then presses
 * each button in turn and checks the Intent it starts. The manual and fee screens get URLs on
 * localhost:8089, and the parking screen gets an HTML string. Each target is also launched with
 * its Intent.
 */
package kr.co.priratra.neivee.control.car;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.DateUtils;
import kr.co.priratra.neivee.control.charge.ChargesSingleActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivityTest;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class CarDetailsActivity2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theCarShowsItsManualParkingAndFeeTableAndReserves() {
        rule.signIn();
        ReservationActivity reserving = ReservationActivityTest.open(ReservationActivityTest.car(0),
                DateUtils.roundToTenMinutes(System.currentTimeMillis()), 3 * ReservationActivityTest.HOUR, false);
        reserving.scheduleCell.btn_more.performClick();
        // The details screen is built from the Intent that the schedule cell's more button
        // started.
        CarDetailsActivity2 details = AppRule.launch(CarDetailsActivity2.class, AppRule.nextStarted(reserving));
        assertEquals("12G 3456", details.tv_number.getText().toString());

        details.btn_show_manual.performClick();
        Intent manual = AppRule.nextStarted(details);
        assertEquals("http://localhost:8089/car/models/1/manual", manual.getStringExtra("url"));
        // Launching the manual, parking and fee screens checks that each starts with the extras it
        // was given.
        AppRule.launch(CarManualActivity.class, manual);

        details.btn_show_parking.performClick();
        Intent parking = AppRule.nextStarted(details);
        assertEquals("<p>B2, bay 14, next to the lifts.</p>", parking.getStringExtra("html"));
        AppRule.launch(CarLocationActivity.class, parking);

        details.btn_show_price.performClick();
        Intent fees = AppRule.nextStarted(details);
        assertEquals("http://localhost:8089/car/1/charges", fees.getStringExtra("url"));
        AppRule.launch(ChargesSingleActivity.class, fees);

        details.btn_reserve.performClick();
        // Reserve starts ReservationActivity again as a new screen.
        assertEquals(ReservationActivity.class.getName(), AppRule.nextStarted(details).getComponent().getClassName());
    }
}
