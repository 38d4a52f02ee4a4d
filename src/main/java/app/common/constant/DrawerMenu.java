/*
 * Ten plain enum constants with no fields or codes of their own.
 */
package app.common.constant;

public enum DrawerMenu {

    HOME, HISTORY, CHARGE, MANUAL, FAQ, NOTICE, SETTING, COUPON, SHARE, GUIDEBOOK

}
