/*
 * Stand-in for Firebase Auth (com.google.firebase.auth): the sign-in service can't be had here.
 * A custom-token sign-in succeeds for any token the backend issued; sign-out forgets it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private String token;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCustomToken(String customToken) {
        if (customToken == null || customToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        token = customToken;
        return Tasks.forResult(new AuthResult() {});
    }

    public void signOut() {
        token = null;
    }
}
