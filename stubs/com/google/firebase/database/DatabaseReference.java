/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). Writes
 * go to the in-memory tree at once, from any thread; completion listeners are called on the main
 * looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.view.QueryParams;

import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    public DatabaseReference(Repo repo, Path path) {
        super(repo, path, new QueryParams(), false);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, path.child(new Path(pathString)));
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.getBack();
    }

    public Task<Void> setValue(Object value) {
        repo.setValue(path, value);
        return Tasks.forResult(null);
    }

    /** Each key of the map is a path below this one; a null value removes what is there. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        repo.updateChildren(path, update);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        repo.updateChildren(path, update);
        complete(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private void complete(CompletionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
        }
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
