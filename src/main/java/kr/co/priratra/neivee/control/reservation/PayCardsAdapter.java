/*
 * Lists the user's credit cards with a radio button marking the row whose card equals
 * selectedCard, on top of EmptyStateAdapter. The selection is pushed in from outside through
 * setSelectedCard. A row click does not change it; it only reports the card and its position to
 * the listener. selectedPosition is learned while rows are bound and drives getSelectedCard.
 */
package kr.co.priratra.neivee.control.reservation;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.profile.CreditCardChangeListener;
import app.ui2.TextHelper;

import java.util.List;

import kr.co.priratra.neivee.models.CreditCard;

public class PayCardsAdapter extends EmptyStateAdapter<CreditCard> {
    public CreditCard selectedCard;
    /**
     * Set only when the selected card's row is bound. setSelectedCard does not reset it, so until
     * that row is bound it keeps the earlier position.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public CreditCardChangeListener listener;

    public PayCardsAdapter(List<CreditCard> data, int emptyStateLayout, CreditCardChangeListener listener) {
        super(data, emptyStateLayout);
        this.listener = listener;
    }

    @Override public RecyclerView.ViewHolder createViewHolder(View view, int i) {
        return new CardViewHolder(view);
    }

    /**
     * Returns the item at selectedPosition, not the selectedCard field, so it reflects the last
     * bound checked row.
     */
    public CreditCard getSelectedCard() {
        return selectedPosition != RecyclerView.NO_POSITION ? getItem(selectedPosition) : null;
    }

    /**
     * With modify false the new card is only stored, and rows show it when they are next bound.
     */
    public void setSelectedCard(CreditCard selectedCard, boolean modify) {
        this.selectedCard = selectedCard;

        if (modify) {
            notifyDataSetChanged();
        }
    }

    public class CardViewHolder extends BindableItemViewHolder {
        public TextView tv_name;
        public TextView tv_number;
        public AppCompatRadioButton rb_checker;
        public View bottom_line;

        public CardViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void bind(Object o) {
            final CreditCard card = (CreditCard) o;
            if (card == null) return;

            final int position = getAdapterPosition();

            tv_name.setText(card.kind);
            // Wallet cards with a non-empty desc show that text. All other cards show the number
            // with digits grouped by spaces.
            tv_number.setText(card.isWalletCard() && !TextUtils.isEmpty(card.desc)
                    ? card.desc : TextHelper.groupDigitsWithSpaces(context, card.number));
            // The last row hides its divider.
            bottom_line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            // Matching uses equals, so several equal cards would all be checked, and
            // selectedPosition would end at the last one bound.
            boolean checked = selectedCard != null && selectedCard.equals(card);
            if (checked) {
                selectedPosition = position;
            }
            rb_checker.setChecked(checked);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Reads the position at click time rather than the bound one, so it follows
                    // later moves. It can be NO_POSITION if the row is no longer in the adapter.
                    listener.onCardChanged(card, getAdapterPosition());
                }
            });
        }
    }
}
