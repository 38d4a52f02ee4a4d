package app.main.core.base.ui.reservation;

import app.common.core.main.ui.reservation.CheckoutInfo;
import app.shared.common.core.ui.reservation.ChargeCalculator;

/**
 * The unpaid bill of a return (rental, fuel, delay penalty, toll, meter, cash) or of a
 * cancellation (penalty), as the unpaid panel pays it.
 */
public class UnpaidCheckoutInfo extends CheckoutInfo {
    public int fuel;
    public int delayPenalty;
    public int toll;
    public int meter;
    public int penalty;

    public UnpaidCheckoutInfo(int minCharge) {
        super(minCharge);
    }

    @Override
    public int getAmount() {
        ChargeCalculator calculator = new ChargeCalculator(minCharge);
        calculator.rental = rental;
        calculator.fuel = fuel;
        calculator.delayPenalty = delayPenalty;
        calculator.toll = toll;
        calculator.meter = meter;
        calculator.cancelPenalty = penalty;
        calculator.cashApply = cash;
        return calculator.getTotalCharge();
    }
}
