/*
 * Stand-in for the Firebase Realtime Database's core.Path (see FirebaseDatabase): the keys from
 * the root of the in-memory tree to one place in it.
 */
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Path {
    private final String[] keys;

    public Path(String path) {
        List<String> list = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) list.add(key);
        }
        keys = list.toArray(new String[0]);
    }

    private Path(String[] keys) {
        this.keys = keys;
    }

    public Path child(Path child) {
        String[] all = Arrays.copyOf(keys, keys.length + child.keys.length);
        System.arraycopy(child.keys, 0, all, keys.length, child.keys.length);
        return new Path(all);
    }

    /** The last key; null for the root. */
    public String getBack() {
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    /** The value at this path inside the given tree (maps of children), or null. */
    public Object find(Object tree) {
        Object node = tree;
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of the tree with the value at this path replaced; maps left empty disappear. */
    public Object replace(Object tree, Object value) {
        return replace(tree, 0, value);
    }

    private Object replace(Object node, int index, Object value) {
        if (index == keys.length) return value;
        Map<String, Object> copy = new TreeMap<>(ChildKey.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = replace(copy.get(keys[index]), index + 1, value);
        if (child == null) {
            copy.remove(keys[index]);
        } else {
            copy.put(keys[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && Arrays.equals(keys, ((Path) o).keys);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keys);
    }

    @Override
    public String toString() {
        return keys.length == 0 ? "/" : "/" + String.join("/", keys);
    }
}
