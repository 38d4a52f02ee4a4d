/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database): the database server
 * can't be had here. One in-memory tree for the whole process (core.Repo); listeners get its
 * values on the main looper, as the real client delivers them.
 */
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Repo repo = new Repo();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, new Path(path));
    }
}
