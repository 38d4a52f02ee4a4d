/*
 * Keeps a list in step with a Firebase Realtime Database query: the constructor registers the
 * adapter as the query's value listener, and each onDataChange rebuilds items from the snapshot's
 * children. Rows are inflated from getItemLayout and made by the subclass's createItemViewHolder;
 * binding hands the item to BindableItemViewHolder rows and skips other holders. Updates keep
 * coming until detach removes the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a database query, in the query's order, as rows: each child is read as a
 * model (toItem) and shown by a holder made for the item layout. The list follows the query's
 * changes until detach.
 */
public abstract class SortedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ValueEventListener {
    public final Context context;
    public final Class<?> modelClass;
    @LayoutRes public final int modelLayout;
    public final Class<?> holderClass;
    public final Query query;
    public final List<Object> items = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public SortedAdapter(Context context, Class<?> modelClass, @LayoutRes int modelLayout, Class<?> holderClass, Query query) {
        this.context = context;
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.holderClass = holderClass;
        this.query = query;
        // With a null query the list stays empty and detach does nothing.
        if (query != null) query.addValueEventListener(this);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(View itemView, int viewType);

    @LayoutRes
    public int getItemLayout() {
        return modelLayout;
    }

    public Object toItem(DataSnapshot snapshot) {
        // A subclass may override this mapping; a null result leaves the child out of the list.
        return snapshot.getValue(modelClass);
    }

    public void populateViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        if (holder instanceof BindableItemViewHolder) ((BindableItemViewHolder) holder).accept(item);
    }

    public Object getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateViewHolder(holder, getItem(position), position);
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Each change replaces the whole list, so rows follow the query's current order and a
        // removed child simply disappears.
        items.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            Object item = toItem(child);
            if (item != null) items.add(item);
        }
        // One full redraw, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
    }

    /** Stops following the query. */
    public void detach() {
        // Until this runs, the query keeps calling onDataChange on this adapter.
        if (query != null) query.removeEventListener(this);
    }
}
