/*
 * Flat list adapter for the group search sheet that mixes section headers with selectable spots.
 * Each SpotSelection is drawn as a header when its enabled flag is set and as a spot row
 * otherwise. Clicking a row pushes that spot into the sheet's SpotViewModel and closes the sheet.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.base.callback.ValueConsumer;
import app.model.ObservableViewModel;
import app.spot.select.SelectionMarker;
import app.spot.select.SpotSelection;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Spot;

public class GroupsSearchAdapter extends RecyclerView.Adapter {

    /**
     * Headers use type 1; spot rows keep the adapter's default type 0.
     */
    public static final int VIEW_TYPE_HEAD = 0x1;

    public List<SpotSelection> items = new ArrayList<>();

    public SelectionMarker listener;

    /**
     * The entries are copied into the adapter's own list, null simply empties it, and every call
     * redraws the whole list.
     */
    public void setItems(List<SpotSelection> items) {
        this.items.clear();
        if(items != null) this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position).enabled) return VIEW_TYPE_HEAD;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BindableItemViewHolder, so the cast holds for any holder this
        // adapter creates.
        ValueConsumer group = (BindableItemViewHolder) holder;
        group.accept(items.get(position));
        // isLast is 1 for the final row or for a row followed by a header, and that hides the
        // divider. With five items, position 4 gives 1 and GONE, and position 2 followed by a
        // header at 3 also gives GONE; any other row gives 0, and 0 ^ 1 = 1 keeps the divider
        // VISIBLE.
        if(group instanceof GroupViewHolder) {
            // The divider is hidden on the last item and before a header
            int isLast = position == items.size() - 1 ||
                    (position + 1 < items.size()) && items.get(position + 1).isEnabled() ? 1 : 0;
            ((GroupViewHolder) group).v_line.setVisibility((isLast ^ 1) == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == VIEW_TYPE_HEAD ?
                new HeaderViewHolder(inflater.inflate(R.layout.layout_search_group_head, parent, false)) :
                new GroupViewHolder(inflater.inflate(R.layout.layout_search_group_item, parent, false));
    }

    public class HeaderViewHolder extends BindableItemViewHolder {

        public TextView tv_initial;

        public HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        public void accept(Object item) {
            SpotSelection spot = (SpotSelection) item;
            // Header items carry their label in name rather than in a spot.
            tv_initial.setText(spot.name);
        }
    }

    public class GroupViewHolder extends BindableItemViewHolder {

        public TextView tv_spot_name;
        public TextView tv_spot_address;
        public View v_line;

        public GroupViewHolder(View view) {
            super(view);
        }

        @Override
        public void accept(Object item) {
            Spot spot = ((SpotSelection) item).spot;
            tv_spot_name.setText(spot.name);
            tv_spot_address.setText(spot.address);

            itemView.setOnClickListener(v -> {
                // The listener must be a SelectiveGroupsSearchingFragment. The spot goes to its
                // view model before the sheet is dismissed, and a null view model just closes the
                // sheet.
                if(listener != null) {
                    ObservableViewModel spotViewModel = ((SelectiveGroupsSearchingFragment)listener).spotViewModel;
                    if(spotViewModel != null) {
                        spotViewModel.setData(spot);
                    }

                    ((SelectiveGroupsSearchingFragment) listener).dismissAllowingStateLoss();
                }
            });
        }
    }
}
