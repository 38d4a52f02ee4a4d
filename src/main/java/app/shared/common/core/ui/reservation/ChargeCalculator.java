package app.shared.common.core.ui.reservation;

/**
 * Adds up an unpaid bill: the charges of a return (rental, fuel, delay penalty, toll, meter) or a
 * cancellation penalty, less the cash applied to them. Cash never brings the card charge below
 * minCharge.
 */
public class ChargeCalculator {
    public final int minCharge;
    public int rental;
    public int fuel;
    public int delayPenalty;
    public int toll;
    public int meter;
    public int cancelPenalty;
    public int cashApply;

    public ChargeCalculator(int minCharge) {
        this.minCharge = minCharge;
    }

    /**
     * The amount charged to the card.
     */
    public int getTotalCharge() {
        int charges = rental + fuel + delayPenalty + toll + meter + cancelPenalty;
        int cash = Math.max(0, Math.min(cashApply, charges - minCharge));
        return charges - cash;
    }
}
