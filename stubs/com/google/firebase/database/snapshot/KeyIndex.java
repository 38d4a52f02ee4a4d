/*
 * Stand-in for the Firebase Realtime Database's snapshot.KeyIndex (see FirebaseDatabase):
 * orderByKey().
 */
package com.google.firebase.database.snapshot;

public class KeyIndex extends Index {
    public static final KeyIndex INSTANCE = new KeyIndex();

    private KeyIndex() {
    }

    @Override
    public int compare(String key1, Object value1, String key2, Object value2) {
        return ChildKey.KEY_ORDER.compare(key1, key2);
    }
}
