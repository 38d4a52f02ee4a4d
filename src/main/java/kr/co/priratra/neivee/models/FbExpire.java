/*
 * Carries one expiry value set through its constructor.
 */
package kr.co.priratra.neivee.models;

public class FbExpire extends Model {
    public long expires;

    public FbExpire(long expires) {
        this.expires = expires;
    }
}
