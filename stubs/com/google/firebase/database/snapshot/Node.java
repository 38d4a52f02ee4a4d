/*
 * Stand-in for the Firebase Realtime Database's snapshot.Node (see FirebaseDatabase): a value of
 * the tree, as a query's bounds hold it.
 */
package com.google.firebase.database.snapshot;

public interface Node {
    Object getValue();
}
