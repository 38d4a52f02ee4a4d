/*
 * Stand-in for the Firebase Realtime Database's Query (see FirebaseDatabase): a path of the
 * in-memory tree with the order and limit its children are read with.
 */
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.ValueEventRegistration;
import com.google.firebase.database.core.view.QueryParams;
import com.google.firebase.database.core.view.QuerySpec;
import com.google.firebase.database.snapshot.Index;
import com.google.firebase.database.snapshot.KeyIndex;
import com.google.firebase.database.snapshot.PathIndex;

public class Query {
    public final Repo repo;
    public final Path path;
    public final QueryParams params;
    public final boolean orderByCalled;

    public Query(Repo repo, Path path, QueryParams params, boolean orderByCalled) {
        this.repo = repo;
        this.path = path;
        this.params = params;
        this.orderByCalled = orderByCalled;
    }

    public QuerySpec getSpec() {
        return new QuerySpec(path, params);
    }

    /** Registers the listener: it gets the current value now and every change after. */
    public void addEventRegistration(ValueEventRegistration registration) {
        repo.addEventRegistration(registration);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addEventRegistration(new ValueEventRegistration(repo, listener, getSpec()));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        ValueEventRegistration registration = new ValueEventRegistration(repo, listener, getSpec());
        registration.once = true;
        addEventRegistration(registration);
    }

    /** Removes the listener from every query at this path. */
    public void removeEventListener(ValueEventListener listener) {
        repo.removeEventListener(path, listener);
    }

    public Query orderByKey() {
        return orderBy(KeyIndex.INSTANCE);
    }

    public Query orderByChild(String child) {
        return orderBy(new PathIndex(new Path(child)));
    }

    public Query limitToFirst(int limit) {
        return limit(limit, true);
    }

    public Query limitToLast(int limit) {
        return limit(limit, false);
    }

    private Query orderBy(Index index) {
        if (orderByCalled) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        QueryParams copy = params.copy();
        copy.index = index;
        return new Query(repo, path, copy, true);
    }

    private Query limit(int limit, boolean fromStart) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (params.limit != null) {
            throw new IllegalArgumentException("Can't call limit twice on the same query");
        }
        QueryParams copy = params.copy();
        copy.limit = limit;
        copy.limitFromStart = fromStart;
        return new Query(repo, path, copy, orderByCalled);
    }
}
