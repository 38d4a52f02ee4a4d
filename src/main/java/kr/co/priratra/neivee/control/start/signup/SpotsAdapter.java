/*
 * Feeds a RecyclerView list of spots in which row 0 is a fixed "no selection" prompt and rows 1 to
 * n show spots 0 to n-1. The view type picks the layout for each row, and every row gets a
 * SpotViewHolder. Binding highlights the row that matches selectedSpotId and sends taps to
 * promptListener or spotListener. Callers set spots, selectedSpotId and the listeners directly,
 * and no shown code here calls any notify method.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvodor.FenvoDorDoneListener;
import app.ui.adapter.BindableItemViewHolder;
import app.base.callback.TimeListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.SpotData;

public class SpotsAdapter extends RecyclerView.Adapter {

	public static final int VIEWTYPE_NONE = 1;

	@NonNull
	public List<SpotData> spots = new ArrayList<>();

	/**
	 * Id of the highlighted spot; 0 highlights the prompt row instead.
	 */
	public long selectedSpotId;

	@Nullable
	public FenvoDorDoneListener promptListener;

	@Nullable
	public TimeListener spotListener;

	@Override
	public int getItemCount() {
		return spots.size() + 1;	//	항상 하나 더. 첫번째는 지정없음임.
	}

	@Override
	public int getItemViewType(int position)
	{
		// Row 0 gets type 1 and every other row gets the default type, so onCreateViewHolder
		// inflates the prompt layout only for the first row.
		return position == 0 ? VIEWTYPE_NONE : super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final SpotViewHolder vh = (SpotViewHolder)holder;
		SpotData spot = null;
		if (position != 0) {
			// Steps past the prompt row: with 3 spots, position 2 reads spots.get(1), and the size
			// check leaves spot null instead of throwing.
			--position;
			if (position < spots.size()) {
				spot = spots.get(position);
			}
		}
		vh.bind(spot);
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext())
				.inflate(viewType == VIEWTYPE_NONE ? R.layout.navigation_light_spinner_dropdown_no_item :
						R.layout.navigation_light_spinner_dropdown_item, parent, false);
		return new SpotViewHolder(v);
	}

	public class SpotViewHolder extends BindableItemViewHolder<SpotData>
	{
		public TextView tv;

		public SpotViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(@Nullable SpotData spot)
		{
			// Uses the holder's current adapter position, not the index passed to
			// onBindViewHolder, to tell the prompt row apart.
			final int pos = getAdapterPosition();
			if (pos == 0) {		//	prompt, 즉 비구분
				tv.setText(R.string.prompt_group);
				tv.setActivated(selectedSpotId == 0);
				tv.setOnClickListener(v -> {
					if (promptListener != null) {
						promptListener.onVerified();
					}
				});
			} else {
				if (spot != null && !spot.isEmpty()) {
					tv.setText(spot.toString());
					tv.setActivated(selectedSpotId == spot.getId());
					tv.setOnClickListener(v -> {
						if (spotListener != null) {
							spotListener.onTimeSelected(spot.getId(), spot.getName());
						}
					});
				}
			}
		}
	}
}
