/*
 * Stand-in for the in-app chat SDK's list state (outside code that can't be had here): upsert
 * replaces an equal element or adds the new one.
 */
package com.dordavel.channel.plugin.android.store2.state;

import java.util.ArrayList;
import java.util.List;

public class ListState<E> extends BaseState<List<E>> {
    public void upsert(E element) {
        List<E> list = get() != null ? new ArrayList<>(get()) : new ArrayList<>();
        int index = list.indexOf(element);
        if (index >= 0) {
            list.set(index, element);
        } else {
            list.add(element);
        }
        set(list);
    }
}
