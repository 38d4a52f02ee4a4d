/*
 * Stand-in for the Firebase Realtime Database's core.ValueEventRegistration (see
 * FirebaseDatabase): one listener on one query, as Query.addEventRegistration takes it.
 */
package com.google.firebase.database.core;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.view.QuerySpec;

public class ValueEventRegistration {
    final Repo repo;
    final ValueEventListener listener;
    final QuerySpec spec;
    /** Set for a single-value read: the registration ends after its first value. */
    public boolean once;
    volatile boolean active = true;
    /** The last value handed to the listener. */
    Object last;

    public ValueEventRegistration(Repo repo, ValueEventListener listener, QuerySpec spec) {
        this.repo = repo;
        this.listener = listener;
        this.spec = spec;
    }
}
