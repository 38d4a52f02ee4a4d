package app.ui.adapter;

import android.view.View;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Opens a row's item in its own screen: the row's shared views carry the transition, and the
 * flag tells the opener whether the item can't be taken now (e.g. a car with no free time).
 */
public interface ItemOpenListener<T> {
    void onItemOpen(T item, int position, List<Pair<View, String>> sharedElements, boolean unavailable);
}
