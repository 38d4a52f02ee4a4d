/*
 * Wraps day strings; setDays stores the given list reference itself, so changes to that list show
 * through getDays.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class Holidays extends Model {

    public List<String> days;

    public Holidays(List<String> days) {
        setDays(days);
    }

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

}
