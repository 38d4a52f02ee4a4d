/*
 * Empty interface with no methods or constants declared.
 */
package app.spot.select;

public interface SelectionMarker {

}
