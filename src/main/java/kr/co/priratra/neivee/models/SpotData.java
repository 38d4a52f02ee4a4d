/*
 * Wraps a possibly null Spot for display, compared by spot id alone.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.NonNull;

public class SpotData {

    public Spot mSpot;

    public SpotData(Spot spot) {
        mSpot = spot;
    }

    public Spot getSpot() {
        return mSpot;
    }

    public long getId() {
        return mSpot != null ? mSpot.id : 0;
    }

    public String getName() {
        return mSpot != null ? mSpot.name : null;
    }

    public boolean isEmpty() {
        return mSpot == null;
    }

    /**
     * Two wrappers match when both spots share an id or both are null; names are not compared,
     * unlike Spot.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SpotData)) {
            return false;
        }

        SpotData target = (SpotData) obj;

        if (target.mSpot != null && mSpot != null) {
            return target.mSpot.id == mSpot.id;
        }

        return target.mSpot == null && mSpot == null;
    }

    @NonNull
    @Override
    public String toString() {
        // A null spot prints as an empty string; getId then gives 0 and getName null.
        return mSpot != null ? mSpot.name : "";
    }

}
