/*
 * Stand-in for the Firebase Realtime Database's snapshot.PathIndex (see FirebaseDatabase):
 * orderByChild(path). Children are ordered by the value at that path: none first, then false,
 * true, numbers, text, maps; equal values by key.
 */
package com.google.firebase.database.snapshot;

import com.google.firebase.database.core.Path;

import java.util.Map;

public class PathIndex extends Index {
    private final Path path;

    public PathIndex(Path path) {
        this.path = path;
    }

    @Override
    public int compare(String key1, Object value1, String key2, Object value2) {
        Object a = path.find(value1);
        Object b = path.find(value2);
        int order = Integer.compare(rank(a), rank(b));
        if (order == 0 && a instanceof Number) {
            order = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (order == 0 && a instanceof String) {
            order = ((String) a).compareTo((String) b);
        }
        return order != 0 ? order : ChildKey.KEY_ORDER.compare(key1, key2);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (Boolean.FALSE.equals(value)) return 1;
        if (Boolean.TRUE.equals(value)) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return value instanceof Map ? 5 : 6;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathIndex && path.equals(((PathIndex) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
