/*
 * Wraps spots; the constructor stores the given list through setSpots, and getSpots returns that
 * same reference.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class SpotList extends Model {

    public List<Spot> spots;

    public SpotList(List<Spot> spotList) {
        setSpots(spotList);
    }

    public List<Spot> getSpots() {
        return spots;
    }

    public void setSpots(List<Spot> spots) {
        this.spots = spots;
    }
}
