/*
 * Wraps an integer bit mask of door, trunk and roof states. It answers whether the trunk is open
 * or all four doors are closed by masking the value with fixed flag constants.
 */
package app.check;

public class CarDoorFlags {

    public final static int FRONT_LEFT      = 0x01;
    public final static int FRONT_RIGHT     = 0x02;
    public final static int REAR_LEFT       = 0x04;
    public final static int REAR_RIGHT      = 0x08;

    /**
     * Union of the four door bits (0x01|0x02|0x04|0x08). For example, state 0x12 masks to 0x02, so
     * one door is open and isAllDoorsClosed returns false.
     */
    public final static int DOOR_OPEN_STATE = 0x0F;

    public final static int TRUNK_OPENED  = 0x10;
    public final static int ROOF_OPENED  = 0x20;

    public int state;

    public CarDoorFlags(int state) {
        this.state = state;
    }

    public boolean isTrunkOpened() {
        return (state & TRUNK_OPENED) == TRUNK_OPENED;
    }

    public boolean isAllDoorsClosed() {

        return (state & DOOR_OPEN_STATE) == 0;
    }
}
