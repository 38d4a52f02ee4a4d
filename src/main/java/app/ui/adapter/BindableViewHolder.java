package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * A row whose views are bound (through its _ViewBinding) as it is made, so a subclass constructor
 * can use them right after super(view). bind shows an item; rows that show none leave it empty.
 */
public class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public final android.content.Context context;

    public BindableViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public void bind(T item) {
    }
}
