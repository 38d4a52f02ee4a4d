/*
 * Empty marker type that ImageResizeTask accepts as its callback before casting it.
 */
package app.check;

public interface ResizeCallback {
}
