/*
 * Empty supertype shared by the status record classes such as RentalStatus.
 */
package app.status;

public class BaseRecord {
}
