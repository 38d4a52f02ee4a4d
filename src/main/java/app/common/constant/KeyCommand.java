/*
 * Three plain constants with no fields: UNLOCK, LOCK and EMERGENCY.
 */
package app.common.constant;

public enum KeyCommand {

    UNLOCK, LOCK, EMERGENCY
}
