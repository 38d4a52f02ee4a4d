/*
 * Three plain constants without fields: RECOMMEND, LOW_PRICE and FAST_START.
 */
package app.common.constant;

public enum SortType {

    RECOMMEND,
    LOW_PRICE,
    FAST_START;

}
