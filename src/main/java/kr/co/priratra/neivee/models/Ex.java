/*
 * Carries a single password string set through its constructor.
 */
package kr.co.priratra.neivee.models;

public class Ex extends Model {
    public String password;

    public Ex(String password) {
        this.password = password;
    }
}
