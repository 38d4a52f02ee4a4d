/*
 * Stand-in for the Firebase Realtime Database's core.view.QuerySpec (see FirebaseDatabase): a path
 * with the query parameters it is read with.
 */
package com.google.firebase.database.core.view;

import com.google.firebase.database.core.Path;

public class QuerySpec {
    private final Path path;
    private final QueryParams params;

    public QuerySpec(Path path, QueryParams params) {
        this.path = path;
        this.params = params;
    }

    public Path getPath() {
        return path;
    }

    public QueryParams getParams() {
        return params;
    }
}
