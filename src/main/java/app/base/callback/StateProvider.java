/*
 * Contract reporting retry and more-data availability, plus a reset operation.
 */
package app.base.callback;

public interface StateProvider {
    boolean canRetry();
    boolean hasMore();
    void reset();
}
