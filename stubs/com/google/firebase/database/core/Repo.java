/*
 * Stand-in for the Firebase Realtime Database's core.Repo (see FirebaseDatabase): the in-memory
 * tree itself. Writes may come from any thread. Each registration gets the current value of its
 * query when it registers and again whenever a write changes that value, always on the main
 * looper.
 */
package com.google.firebase.database.core;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Repo {
    /** Maps of children (sorted by key) down to the leaves; null when empty. Never changed in place. */
    private Object root;
    private final List<ValueEventRegistration> registrations = new ArrayList<>();

    public synchronized void setValue(Path path, Object value) {
        root = path.replace(root, CustomClassMapper.convertToPlainJavaTypes(value));
        fireChanges();
    }

    public synchronized void updateChildren(Path path, Map<String, Object> update) {
        Object tree = root;
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            tree = path.child(new Path(entry.getKey()))
                    .replace(tree, CustomClassMapper.convertToPlainJavaTypes(entry.getValue()));
        }
        root = tree;
        fireChanges();
    }

    public synchronized void addEventRegistration(ValueEventRegistration registration) {
        registrations.add(registration);
        deliver(registration, view(registration));
    }

    public synchronized void removeEventListener(Path path, ValueEventListener listener) {
        for (Iterator<ValueEventRegistration> it = registrations.iterator(); it.hasNext(); ) {
            ValueEventRegistration registration = it.next();
            if (registration.listener == listener && registration.spec.getPath().equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private Object view(ValueEventRegistration registration) {
        return registration.spec.getParams().apply(registration.spec.getPath().find(root));
    }

    private void fireChanges() {
        for (ValueEventRegistration registration : new ArrayList<>(registrations)) {
            Object value = view(registration);
            if (!Objects.equals(value, registration.last)) {
                deliver(registration, value);
            }
        }
    }

    private void deliver(ValueEventRegistration registration, Object value) {
        registration.last = value;
        if (registration.once) registrations.remove(registration);
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, registration.spec.getPath()), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                if (registration.once) registration.active = false;
                registration.listener.onDataChange(snapshot);
            }
        });
    }
}
