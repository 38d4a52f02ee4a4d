/*
 * Stand-in for Firebase Auth's sign-in result (com.google.firebase.auth): the sign-in service
 * can't be had here. The app only checks that a sign-in succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
