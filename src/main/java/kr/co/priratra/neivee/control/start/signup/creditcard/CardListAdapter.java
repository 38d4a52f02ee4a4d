/*
 * Lists cards as single-choice checkbox rows. Each row shows the card name, is checked when its
 * card equals selectedCard, and reports user taps to listener. The adapter never changes
 * selectedCard on a tap; the caller passes the chosen card back through setSelectedCard, which
 * redraws the rows.
 */
package kr.co.priratra.neivee.control.start.signup.creditcard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.util.common.CommonUtils;


import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.SpinnerCard;

public class CardListAdapter extends RecyclerView.Adapter {

	public interface OnCardSelectedListener {
		void onCardSelected(@NonNull SpinnerCard card);
	}

	@NonNull
	public List<SpinnerCard> cards = new ArrayList<>();

	@Nullable
	public SpinnerCard selectedCard;

	@Nullable
	public OnCardSelectedListener listener;

	public void setSelectedCard(@Nullable SpinnerCard card) {
		this.selectedCard = card;
		// Redraws all rows because the previously checked row must also be unchecked.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new CardViewHolder(CommonUtils.inflate(parent, R.layout.layout_simple_radiobutton_row, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((CardViewHolder)holder).bind(cards.get(position));
	}

	public class CardViewHolder extends BindableItemViewHolder<SpinnerCard> {

		public AppCompatCheckBox cb_prefix;

		public CardViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(@Nullable SpinnerCard card) {
			cb_prefix.setText(card.name);
			// This setChecked can fire a listener left from an earlier bind of this recycled row;
			// the isPressed check below keeps such programmatic changes from being reported.
			cb_prefix.setChecked(card.equals(selectedCard));
			cb_prefix.setOnCheckedChangeListener((buttonView, isChecked) -> {
				// Only a press that checks the box is reported; unchecking by tap is ignored.
				if (buttonView.isPressed() && isChecked) {
					if (listener != null) {
						listener.onCardSelected(card);
					}
				}
			});
		}
	}
}
