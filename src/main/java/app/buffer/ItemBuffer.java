package app.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Items kept for a list or a screen: a paged list's loaded rows, or what bullet spans of one
 * screen share (their drawn bullet).
 */
public class ItemBuffer<T> {
    public final List<T> items = new ArrayList<>();

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
