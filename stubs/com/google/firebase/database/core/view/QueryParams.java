/*
 * Stand-in for the Firebase Realtime Database's core.view.QueryParams (see FirebaseDatabase): the
 * order and limit of a query. The stand-in offers no startAt/endAt (the code calls none), so a
 * query never has a start or an end bound.
 */
package com.google.firebase.database.core.view;

import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.Index;
import com.google.firebase.database.snapshot.KeyIndex;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.PriorityIndex;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryParams {
    public Index index = PriorityIndex.INSTANCE;
    public Integer limit;
    public boolean limitFromStart;

    public QueryParams copy() {
        QueryParams copy = new QueryParams();
        copy.index = index;
        copy.limit = limit;
        copy.limitFromStart = limitFromStart;
        return copy;
    }

    public boolean hasStart() {
        return false;
    }

    public boolean hasEnd() {
        return false;
    }

    public Node getIndexStartValue() {
        return null;
    }

    public ChildKey getIndexStartName() {
        return null;
    }

    public Node getIndexEndValue() {
        return null;
    }

    public ChildKey getIndexEndName() {
        return null;
    }

    /** The children of the value in this query's order, cut to its limit. */
    public Object apply(Object value) {
        boolean keyOrder = index == PriorityIndex.INSTANCE || index == KeyIndex.INSTANCE;
        if (!(value instanceof Map) || (keyOrder && limit == null)) return value;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            entries.add(new AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
        }
        Collections.sort(entries, (a, b) -> index.compare(a.getKey(), a.getValue(), b.getKey(), b.getValue()));
        if (limit != null && entries.size() > limit) {
            entries = limitFromStart ? entries.subList(0, limit) : entries.subList(entries.size() - limit, entries.size());
        }
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            view.put(entry.getKey(), entry.getValue());
        }
        return view;
    }
}
