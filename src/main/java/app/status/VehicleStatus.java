package app.status;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class VehicleStatus extends BaseRecord {

    public static final int ACC_OFF = 0;

    public static final int DOOR_CLOSED = 0;
    public static final int DOORLOCK_LOCK = 0;
    /** fuel (battery) percentage from which a connected plug counts */
    public static final int CHARGE_THRESHOLD = 95;

    public int acc;

    /** percentage: 연료(전기) 잔량 */
    public int fuel_percent;


    /** door
     * 0- 닫힘
     */
    public int door;


    /** door lock
     * 0 - 잠금
     */
    public int door_lock;


    /** charger connection state, 0 - not connected */
    public int charger_conn;


    public boolean charger_state;


    public int speed;

    public boolean tail_light;


    public boolean isAccOff(){ return acc == 0; }

    /**
     * Needs a non-zero charger_conn plus either fuel_percent of at least 95 or charger_state true,
     * e.g. conn 1 at 80% without charger_state gives false.
     */
    public boolean isEvPlugConnected(){
        return charger_conn != VehicleStatus.ACC_OFF &&
                (fuel_percent >= VehicleStatus.CHARGE_THRESHOLD || charger_state);
    }

    /**
     * Only 0 counts as closed or locked; every other value reads as open or unlocked.
     */
    public boolean isDoorClosed(){ return  door == VehicleStatus.DOOR_CLOSED; }

    public boolean isDoorLocked(){ return  door_lock == VehicleStatus.DOORLOCK_LOCK; }
}
