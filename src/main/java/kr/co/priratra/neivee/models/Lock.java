/*
 * Carries a single boolean lock state set through the constructor.
 */
package kr.co.priratra.neivee.models;

public class Lock extends Model {

    public boolean lock;

    public Lock(boolean lock) {
        this.lock = lock;
    }
}
