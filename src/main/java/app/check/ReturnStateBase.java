/*
 * Abstract holder of a string key and an enabled flag, false until setEnabled changes it.
 */
package app.check;

public abstract class ReturnStateBase {

    public String key;
    public boolean enabled = false;


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
