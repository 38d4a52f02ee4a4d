/*
 * Stand-in for the Firebase Realtime Database's snapshot.ChildKey (see FirebaseDatabase): a key,
 * and the order of keys (32-bit integer keys first, by number, then the others as text).
 */
package com.google.firebase.database.snapshot;

import java.util.Comparator;

public class ChildKey {
    public static final ChildKey MIN_KEY = new ChildKey("[min]");
    public static final ChildKey MAX_KEY = new ChildKey("[max]");
    public static final Comparator<String> KEY_ORDER = ChildKey::compareKeys;

    private final String key;

    private ChildKey(String key) {
        this.key = key;
    }

    public String asString() {
        return key;
    }

    private static int compareKeys(String a, String b) {
        Integer intA = asInteger(a);
        Integer intB = asInteger(b);
        if (intA != null && intB != null) return intA.compareTo(intB);
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChildKey && key.equals(((ChildKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ChildKey(\"" + key + "\")";
    }
}
