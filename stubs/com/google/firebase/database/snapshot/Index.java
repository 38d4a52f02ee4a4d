/*
 * Stand-in for the Firebase Realtime Database's snapshot.Index (see FirebaseDatabase): the order
 * of a query's children.
 */
package com.google.firebase.database.snapshot;

public abstract class Index {
    /** Orders two children, given by key and value (a leaf or a map of children). */
    public abstract int compare(String key1, Object value1, String key2, Object value2);
}
