package app.ui.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;

/**
 * A list of items, each shown in a row of the given layout and bound through its
 * BindableItemViewHolder. An empty list shows one empty-state row when showsEmptyView() says so,
 * and a footer view, once set (a paged list's loading indicator), comes last.
 */
public abstract class EmptyStateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_EMPTY = 100;
    public static final int VIEW_TYPE_FOOTER = 101;

    public final List<T> items;
    @LayoutRes public final int itemLayout;
    public View footerView;
    /** Set by the screen from its orientation. */
    public boolean isPortrait = true;
    /** Told of taps on item rows, by the rows that offer them. */
    public ItemClickListener<T> itemClickListener;

    public EmptyStateAdapter(List<T> items, @LayoutRes int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

    public boolean showsEmptyView() {
        return false;
    }

    public RecyclerView.ViewHolder createEmptyViewHolder(@NonNull ViewGroup parent) {
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_view, parent, false));
    }

    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    public boolean isEmpty() {
        return getDataSize() == 0;
    }

    /** Loads the list again; the adapters that hold more than their items override it. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isEmptyState() {
        return getDataSize() == 0 && showsEmptyView();
    }

    public T getItem(int position) {
        return position >= 0 && position < getDataSize() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return (isEmptyState() ? 1 : getDataSize()) + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == getItemCount() - 1) return VIEW_TYPE_FOOTER;
        return isEmptyState() ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            if (footerView.getParent() instanceof ViewGroup) ((ViewGroup) footerView.getParent()).removeView(footerView);
            return new RecyclerView.ViewHolder(footerView) {};
        }
        if (viewType == VIEW_TYPE_EMPTY) return createEmptyViewHolder(parent);
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false), viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BindableItemViewHolder) {
            ((BindableItemViewHolder<Object>) holder).accept(getItem(position));
        }
    }

    /** Rows measured from the screen (the empty row's button) are laid out again. */
    public void onConfigChanged(Configuration newConfig) {
        notifyDataSetChanged();
    }
}
