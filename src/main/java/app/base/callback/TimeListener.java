/*
 * Callback receiving a selected time as a long, along with a name.
 */
package app.base.callback;

public interface TimeListener {
    void onTimeSelected(long time, String name);
}
