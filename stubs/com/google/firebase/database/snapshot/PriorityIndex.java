/*
 * Stand-in for the Firebase Realtime Database's snapshot.PriorityIndex (see FirebaseDatabase):
 * the default order. The stand-in stores no priorities, so all are equal and keys decide.
 */
package com.google.firebase.database.snapshot;

public class PriorityIndex extends Index {
    public static final PriorityIndex INSTANCE = new PriorityIndex();

    private PriorityIndex() {
    }

    @Override
    public int compare(String key1, Object value1, String key2, Object value2) {
        return ChildKey.KEY_ORDER.compare(key1, key2);
    }
}
