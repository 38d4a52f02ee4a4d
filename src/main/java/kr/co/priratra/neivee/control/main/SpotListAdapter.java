/*
 * Feeds a RecyclerView with the saved spots followed by one extra add row. Positions 0 to
 * spots.size()-1 get a SpotViewHolder that shows the spot's text, marks it activated when its id
 * equals selectedSpotId and reports a tap through spotSelectedListener; the last position gets an
 * AddSpotViewHolder wired to addSpotClickListener. Callers set spots, selectedSpotId and both
 * listeners directly on the fields.
 */
package kr.co.priratra.neivee.control.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.base.callback.TimeListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.SpotData;

/**
 * Spot Spinner Adapter
 */
public class SpotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEWTYPE_ADD = 1;
    public List<SpotData> spots = new ArrayList<>();
    public long selectedSpotId;

    // OnItemSelectedListener
    public TimeListener spotSelectedListener;
    public View.OnClickListener addSpotClickListener;

    public void setSelectedSpotId(long selectedSpotId) {
        this.selectedSpotId = selectedSpotId;
    }

    @Override
    public int getItemCount() {
        // Always one more than the spot count, so an empty list still shows the add row alone,
        // with a count of 1.
        return spots.size() + 1; // add button
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 spots, position 3 is the add row; positions 0 to 2 fall back to the default view
        // type 0, which differs from VIEWTYPE_ADD.
        return position == spots.size() ? VIEWTYPE_ADD : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpotViewHolder) {
            SpotData data = position < spots.size() ? spots.get(position) : null;
            ((SpotViewHolder) holder).bind(data);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The add row takes addSpotClickListener at creation time, so that listener must be set
        // before the row is first created; assigning a new one later does not reach rows already
        // built.
        return viewType != VIEWTYPE_ADD ? new SpotViewHolder(inflater.inflate(R.layout.navigation_spinner_dropdown_item, parent, false))
                : new AddSpotViewHolder(inflater.inflate(R.layout.navigation_spinner_add_spot, parent, false));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 즐겨찾는 장소 아이템
    public class SpotViewHolder extends BindableItemViewHolder<SpotData> {

        public TextView tv;

        public SpotViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(SpotData data) {
            if (data != null) {
                tv.setText(data.toString());
                tv.setActivated(selectedSpotId == data.getId());
                tv.setOnClickListener(v -> {
                    TimeListener listener = spotSelectedListener;
                    if (listener != null) {
                        listener.onTimeSelected(data.getId(), data.getName());
                    }
                });
            }
        }
    };

    public class AddSpotViewHolder extends RecyclerView.ViewHolder {

        public AddSpotViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(addSpotClickListener);
        }
    }
}
