package app.ui.adapter;

import android.view.View;

import app.base.callback.ValueConsumer;

/**
 * A row that shows one item of the list; handed the item as a ValueConsumer it binds it.
 */
public class BindableItemViewHolder<T> extends BindableViewHolder<T> implements ValueConsumer<T> {
    public BindableItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void accept(T value) {
        bind(value);
    }
}
