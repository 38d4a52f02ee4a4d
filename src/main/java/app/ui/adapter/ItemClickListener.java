package app.ui.adapter;

/** A tap on a row, with the row's item and adapter position. */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
