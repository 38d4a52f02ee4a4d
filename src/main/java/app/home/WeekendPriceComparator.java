package app.home;

import java.util.Comparator;

/**
 * Orders home items by their car's average charge, cheapest first, using the weekend price when
 * the flag is set and the weekday price otherwise.
 */
public class WeekendPriceComparator implements Comparator {
    public boolean weekend;

    public WeekendPriceComparator(boolean sortWeekend) {
        this.weekend = sortWeekend;
    }

    @Override
    public int compare(Object o1, Object o2) {
        HomeItem a = (HomeItem) o1;
        HomeItem b = (HomeItem) o2;
        int differ;
        if (weekend) {
            // Plain comparisons instead of subtraction keep the result to -1, 0 or 1 and avoid
            // overflow.
            if (a.car.avg_charge_weekend < b.car.avg_charge_weekend) {
                differ = -1;
            } else {
                differ = (a.car.avg_charge_weekend == b.car.avg_charge_weekend) ? 0 : 1;
            }
        } else {
            if (a.car.avg_charge_weekday < b.car.avg_charge_weekday) {
                differ = -1;
            } else {
                differ = (a.car.avg_charge_weekday == b.car.avg_charge_weekday) ? 0 : 1;
            }
        }
        return differ;
    }
}
