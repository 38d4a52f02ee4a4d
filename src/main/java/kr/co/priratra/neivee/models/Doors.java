/*
 * Wraps an int door state and checks it against fixed door constants.
 */
package kr.co.priratra.neivee.models;

public class Doors {
    public static final int CLOSED = 0;
    public static final int ALL_OPENED = 15;
    public static final int FRONT_LEFT = 1;
    public static final int FRONT_RIGHT = 2;
    public static final int REAR_LEFT = 4;
    public static final int REAR_RIGHT = 8;

    public int state;

    public Doors(int state) {
        this.state = state;
    }

    /**
     * True for any state from 1 to 15; 0 and any value outside that range return false.
     */
    public boolean isAnyOpen() {
        return (0 < state && state <= ALL_OPENED);
    }

    /**
     * Uses exact equality, so this is true only when state is 1; a combined value such as 3
     * returns false here and in the other three side checks.
     */
    public boolean isFrontLeft() {
        return state == FRONT_LEFT;
    }

    public boolean isFrontRight() {
        return state == FRONT_RIGHT;
    }

    public boolean isRearLeft() {
        return state == REAR_LEFT;
    }

    public boolean isRearRight() {
        return state == REAR_RIGHT;
    }
}
