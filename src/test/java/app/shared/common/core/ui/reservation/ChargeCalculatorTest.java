/*
 * Checks ChargeCalculator.getTotalCharge with a minimum of 1000 passed in. The charges
 * 3000+2000+1000+500+1500 add up to 8000, and 2000 in cash takes that to 6000. Cash of 9000 would
 * overshoot, so the total stops at 1000. A canceled bill of 700 is already below 1000, so its 500
 * in cash takes nothing off and it stays 700.
 */
package app.shared.common.core.ui.reservation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChargeCalculatorTest {
    @Test
    public void anUnpaidBillAddsItsChargesLessCashThatLeavesTheMinimum() {
        ChargeCalculator returned = new ChargeCalculator(1000);
        returned.rental = 3000;
        returned.fuel = 2000;
        returned.delayPenalty = 1000;
        returned.toll = 500;
        returned.meter = 1500;
        assertEquals(8000, returned.getTotalCharge());
        returned.cashApply = 2000;
        assertEquals(6000, returned.getTotalCharge());
        returned.cashApply = 9000;
        assertEquals(1000, returned.getTotalCharge());

        ChargeCalculator canceled = new ChargeCalculator(1000);
        canceled.cancelPenalty = 700;
        canceled.cashApply = 500;
        assertEquals(700, canceled.getTotalCharge());
    }
}
