/*
 * Pairs the auth data and the user that arrive together in an account response.
 */
package kr.co.priratra.neivee.models.response;

import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.User;

public class Account {
    public Auth auth;

    public User user;
}
