/*
 * Lists share items in a RecyclerView, showing each item's image and title in an inflated row.
 * Clicks are routed to the adapter-wide itemClickListener, together with the item and its current
 * position.
 */
package kr.co.priratra.neivee.control.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.ItemClickListener;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.ShareItem;

public class SharableAdapter extends RecyclerView.Adapter {
    public List<ShareItem> items;
    public ItemClickListener<ShareItem> itemClickListener;

    public SharableAdapter(List<ShareItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(items != null && items.size() > position ? items.get(position) : null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passes false for attachToRoot because the RecyclerView attaches the row itself.
        return new ItemHolder(inflater.inflate(R.layout.layout_share_item, parent,false));
    }

    public class ItemHolder extends BindableItemViewHolder<ShareItem> {
        public ImageView iv;
        public TextView tv;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ShareItem model) {
            if (model != null) {
                iv.setImageDrawable(model.getImage());
                tv.setText(model.getTitle());
                itemView.setOnClickListener(v -> {
                    // The listener is read when the click happens, so one set after binding still
                    // receives clicks.
                    ItemClickListener<ShareItem> l = SharableAdapter.this.itemClickListener;
                    if (l != null) {
                        // The position is looked up at click time, not captured when the row was
                        // bound.
                        l.onItemClick(model, getAdapterPosition());
                    }
                });
            }
        }
    }
}
