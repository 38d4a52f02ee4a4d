/*
 * Holds a single Firebase token string.
 */
package kr.co.priratra.neivee.models;

public class FbRetriever extends Model {
    public String firebase_token;
}
