/*
 * Wraps integer days; the constructor stores the given list reference through setDays.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class HolidayList extends Model {

    public List<Integer> days;

    public HolidayList(List<Integer> days) {
        setDays(days);
    }


    public void setDays(List<Integer> days) {
        this.days = days;
    }
}
