/*
 * Snapshot of five boolean car flags and an int door state, all set in the constructor and read
 * through getters; the fields are also public and can be changed directly.
 */
package kr.co.priratra.neivee.models;

public class CarStatus extends Model {
    public boolean doorClosed;
    public boolean accOff;
    public boolean tailLightOff;
    public boolean doorLocked;
    public boolean evPlugged;
    public int doorState;

    /**
     * Arguments map one to one onto the fields in the same order, so swapping two booleans at a
     * call site still compiles.
     */
    public CarStatus(boolean doorClosed, boolean accOff, boolean tailLightOff, boolean doorLocked, boolean evPlugged, int doorState) {
        this.doorClosed = doorClosed;
        this.accOff = accOff;
        this.tailLightOff = tailLightOff;
        this.doorLocked = doorLocked;
        this.evPlugged = evPlugged;
        this.doorState = doorState;
    }

    public boolean isDoorClosed() {
        return doorClosed;
    }

    public boolean isAccOff() {
        return accOff;
    }

    public boolean isTailLightOff() {
        return tailLightOff;
    }

    public boolean isDoorLocked() {
        return doorLocked;
    }

    public boolean isEvPlugged() {
        return evPlugged;
    }

    public int getDoorState() {
        return doorState;
    }
}
