/*
 * Stand-in for the Firebase Realtime Database's snapshot.StringNode (see FirebaseDatabase): a text
 * leaf.
 */
package com.google.firebase.database.snapshot;

public class StringNode implements Node {
    private final String value;

    public StringNode(String value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
