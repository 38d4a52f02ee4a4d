/*
 * Outcome of a load: not yet finished, succeeded or failed.
 */
package image.loading;

public enum LoadState {NONE, SUCCESS, FAIL}
