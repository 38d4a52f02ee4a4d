/*
 * Shows a settings list as one fixed sequence of rows: a license row at position 0, one row per
 * credit card, an add-card row, one row per spot, an add-group row, and an RF card row at the end.
 * getItemViewType works out each position's type from the card and spot counts, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder from the shared cards,
 * spots, license, selectedCard and rfCardInfo fields. Taps go to the listener fields: add rows
 * report an AddType with position -1, and card rows report the card and its current adapter
 * position. setLicense and setRfCard update their state and refresh only their own row.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.ItemClickListener;
import app.profile.CreditCardChangeListener;
import app.profile.CreditCardSelectListener;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Spot;

public class SettingExtrasAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. TYPE_GROUP
     * is also the default branch there, so an unknown type inflates a spot row.
     */
    public static final int TYPE_LICENSE = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_CARD_EMPTY = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_GROUP_EMPTY = 4;
    public static final int TYPE_RF = 5;
    /**
     * Receives taps on the license row, the add-card row, the add-group row and the unregistered
     * RF row, with -1 as the position each time.
     */
    public ItemClickListener<AddType> addListener;
    /**
     * Set directly rather than through the constructor; card-row taps do nothing while it is null.
     */
    public CreditCardChangeListener cardListener;
    /**
     * Read on every getItemCount and bind, so the caller must notify the adapter after changing
     * either list. A null list is treated like an empty one.
     */
    public ArrayList<CreditCard> cards;
    public ArrayList<Spot> spots;
    /**
     * Each bound card is compared with this using equals to decide its radio state, so a change
     * only shows after the card rows are rebound.
     */
    public CreditCard selectedCard;
    public Pair<String, String> rfCardInfo; // don't use model for rf card.
    /**
     * Null, or an empty number, makes row 0 show the registration prompt.
     */
    public LicenseInfo license;
    public FenvoDorListener fenvoDorListener;
    public CreditCardSelectListener cardDeleteListener;
    /**
     * Attached to the action button only while an RF card is registered.
     */
    public View.OnClickListener rfActionListener;
    /**
     * Starts at -1 and is written only when a card row is bound with the selected card. It keeps
     * the last such position and is not reset when other rows bind.
     */
    public int selectedPosition;

    /**
     * Pixel heights for the license row: large when a license number is shown, small for the
     * prompt.
     */
    public final int rowHeightSmall;
    public final int rowHeightLarge;

    /**
     * The lists are stored by reference. The row heights are converted from 56dp and 64dp once,
     * using App.appContext, and truncated to int.
     */
    public SettingExtrasAdapter(ArrayList<CreditCard> cards,  ArrayList<Spot> spots,  CreditCardSelectListener cardDeleteListener,  ItemClickListener<AddType> addListener) {
        selectedPosition = -1;
        this.cards = cards;
        this.spots = spots;
        this.cardDeleteListener = cardDeleteListener;
        this.addListener = addListener;
        rowHeightSmall = (int) DensityUtils.dpToPx(App.appContext, 56f);
        rowHeightLarge = (int) DensityUtils.dpToPx(App.appContext, 64f);
    }

    /**
     * The RF row is always the last position, so only that row is refreshed. Both strings must be
     * non-empty for it to show as registered.
     */
    public void setRfCard(String company, String number) {
        this.rfCardInfo = Pair.create(company, number);
        notifyItemChanged(getItemCount() - 1);
    }


    @Override
    public int getItemCount() {
        // The four fixed rows always exist, so the count is at least 4 even when both lists are
        // null.
        int cardCount = this.cards == null ? 0 : this.cards.size();
        int spotCount = this.spots == null ? 0 : this.spots.size();
        int extra = 4; // license, card add button, spot add button, rf
        return cardCount + spotCount + extra;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LICENSE;
        }
        final int cardsCnt = getCardCount();
        // This is checked before the card range so that with no cards, position 1 becomes the
        // add-card row instead of a card.
        if (position == cardsCnt + 1) {
            return TYPE_CARD_EMPTY;
        }
        if (cardsCnt >= 1 && position <= cardsCnt) {
            return TYPE_CARD;
        }
        // Any position after the add-card row that is not one of the last two rows is a spot row.
        if (position == getItemCount() - 1) {
            return TYPE_RF;
        }
        if (position == getItemCount() - 2) {
            return TYPE_GROUP_EMPTY;
        }
        return TYPE_GROUP;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder class rather than the view type; every holder from
        // onCreateViewHolder is a BindableViewHolder.
        BindableViewHolder h = (BindableViewHolder) holder;
        if (h instanceof LicenseViewHolder) {
            LicenseViewHolder licenseHolder = (LicenseViewHolder) h;
            // The height is changed on the existing layout params and then set back, so the row is
            // laid out again at its new size.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
            // A license counts as registered only when its second value (the number) is non-empty;
            // first and second are combined through the format_slash_two string.
            if (this.license != null && !TextUtils.isEmpty(this.license.second)) {
                licenseHolder.tv_number.setText(licenseHolder.itemView.getContext().getString(R.string.format_slash_two, this.license.first, this.license.second));
                TextViewCompat.setTextAppearance(licenseHolder.tv_number, R.style.TextAppearance_Row_Content);
                licenseHolder.btn_edit.setBackgroundResource(R.drawable.s_edit);
                licenseHolder.tv_edit.setText(R.string.action_edit);
                layoutParams.height = rowHeightLarge;
            } else {
                licenseHolder.tv_number.setText(R.string.regist_license);
                TextViewCompat.setTextAppearance(licenseHolder.tv_number, R.style.TextAppearance_Row_Hint);
                licenseHolder.btn_edit.setBackgroundResource(R.drawable.s_add);
                licenseHolder.tv_edit.setText(R.string.registration);
                layoutParams.height = rowHeightSmall;
            }
            licenseHolder.itemView.setLayoutParams(layoutParams);
            licenseHolder.itemView.setOnClickListener(v -> {
                if (addListener != null) {
                    addListener.onItemClick(AddType.LICENSE, -1);
                }
            });
        } else if (h instanceof CardViewHolder) {
            CardViewHolder cardHolder = (CardViewHolder) h;
            // Card rows occupy positions 1 to cardCount, so position p shows cards.get(p - 1).
            int pos = cardHolder.getAdapterPosition();
            // The caption is visible only on the first card row; INVISIBLE keeps its space on the
            // other rows.
            cardHolder.tv_text.setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
            final CreditCard card;
            if (this.cards == null || this.cards.size() < pos || pos <= 0) {
                card = null;
            } else {
                card = this.cards.get(pos - 1);
            }
            cardHolder.tv_name.setText(card.kind);
            String cardDesc;
            // A non-empty desc is shown as it is. Otherwise the number is formatted, and a number
            // shorter than 4 characters gives null, which leaves the text empty.
            if (TextUtils.isEmpty(card.desc)) {
                final Context context = cardHolder.itemView.getContext();
                final String cardNumber = card.number;
                if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
                    cardDesc = null;
                } else {
                    // Each '*' is replaced by the asterisk string, then the result is cut into
                    // 4-character groups, each followed by a space; e.g. "12345678901" becomes
                    // "1234 5678 901 ".
                    final String asterisk = card.number.replaceAll("\\*", context.getString(R.string.asterisk));
                    final int len = asterisk.length();
                    final int nameSize = 4;
                    // The initial capacity is len / 4 rounded up, which is the number of groups
                    // the loop adds.
                    List<String> res = new ArrayList<>((len + 4 - 1) / 4);
                    for (int start = 0; start < len; start += nameSize) {
                        res.add(asterisk.substring(start, Math.min(len, start + nameSize)));
                    }
                    StringBuilder buf = new StringBuilder();
                    for (String str : res) {
                        buf.append(str).append(" ");
                    }
                    cardDesc = buf.toString();
                }
            } else {
                cardDesc = card.desc;
            }
            cardHolder.tv_number.setText(cardDesc);
            // The delete label copies the button's visibility, so it must be set after the button.
            cardHolder.btn_delete.setVisibility(card.hasPpCode() ? View.VISIBLE : View.GONE);
            cardHolder.tv_delete.setVisibility(cardHolder.btn_delete.getVisibility());
            // The position is read when the click happens, not at bind time, so the listener
            // reports where the row is now.
            cardHolder.btn_delete.setOnClickListener(v -> {
                if (cardDeleteListener != null) {
                    cardDeleteListener.onCardSelected(card, cardHolder.getAdapterPosition());
                }
            });
            final boolean isSelected = card.equals(this.selectedCard);
            if (isSelected) {
                this.selectedPosition = pos;
            }
            // Set on every bind, not only when selected, because a recycled holder keeps its
            // previous check state.
            cardHolder.rb_checker.setChecked(isSelected);
            cardHolder.itemView.setOnClickListener(v ->{
                if (cardListener != null) {
                    cardListener.onCardChanged(card, cardHolder.getAdapterPosition());
                }
            });
        } else if (h instanceof EmptyCardViewHolder) {
            EmptyCardViewHolder cardEmptyHolder = (EmptyCardViewHolder) h;
            // Position 1 can only be the add-card row when the card list is empty.
            if (cardEmptyHolder.getAdapterPosition() == 1) {
                cardEmptyHolder.tv_hint.setText(R.string.add_card);
                cardEmptyHolder.tv_text.setVisibility(View.VISIBLE);
            } else {
                cardEmptyHolder.tv_text.setVisibility(View.INVISIBLE);
                // count minus spots equals cards + 4, and this row sits at cards + 1, so the test
                // matches the add-card row; e.g. with 2 cards and 1 spot, 7 - 1 = 6 = 3 + 3. The
                // hint is set only when it holds.
                if (getItemCount() - getSpotCount() == cardEmptyHolder.getAdapterPosition() + 3) {
                    cardEmptyHolder.tv_hint.setText(R.string.add_more_card);
                }
            }
            cardEmptyHolder.itemView.setOnClickListener(v ->{
                if (addListener != null) {
                    addListener.onItemClick(AddType.CARD, -1);
                }
            });
        } else if (h instanceof SpotGroupViewHolder) {
            SpotGroupViewHolder spotHolder = (SpotGroupViewHolder) h;
            // index maps the row back into spots; e.g. with 2 cards, position 4 gives index 0.
            final int adapPos = spotHolder.getAdapterPosition();
            // Only the first spot row, at cardCount + 2, shows the caption.
            spotHolder.tv_text.setVisibility(adapPos == getCardCount() + 2 ? View.VISIBLE : View.INVISIBLE);
            final Spot spot;
            final int index = adapPos - 2 - getCardCount(); // 2: license row, card add row
            if (this.spots == null || this.spots.size() < index || index < 0) {
                spot = null;
            } else {
                spot = this.spots.get(index);
            }
            // The name, the verify visibility and the listener are set only when a spot was found
            // for the index.
            if (spot != null) {
                spotHolder.tv_name.setText(spot.name);
                // verify UI
                spotHolder.btn_verify.setVisibility(spot.verified ? View.GONE : View.VISIBLE);
                // The lambda captures this spot, so onVerifyClick receives the spot the row was
                // bound with, not one looked up at tap time.
                spotHolder.btn_verify.setOnClickListener( v-> {
                    if (fenvoDorListener != null) {
                        fenvoDorListener.onVerifyClick(spot);
                    }
                });
            }
        } else if (h instanceof EmptyGroupViewHolder) {
            EmptyGroupViewHolder groupEmptyHolder = (EmptyGroupViewHolder) h;
            // The prompt text and the caption depend only on whether any spot exists.
            if (getSpotCount() == 0) {
                groupEmptyHolder.tv_hint.setText(R.string.add_group);
                groupEmptyHolder.tv_text.setVisibility(View.VISIBLE);
            } else {
                groupEmptyHolder.tv_hint.setText(R.string.add_more_group);
                groupEmptyHolder.tv_text.setVisibility(View.INVISIBLE);
            }
            groupEmptyHolder.itemView.setOnClickListener(v ->{
                if (addListener != null) {
                    addListener.onItemClick(AddType.SPOT, -1);
                }
            });
        } else if (h instanceof RfCardViewHolder) {
            RfCardViewHolder rfHolder = (RfCardViewHolder) h;
            // A missing pair, or either part empty, counts as no registered RF card.
            final String company = rfCardInfo != null ? rfCardInfo.first : null;
            final String number = rfCardInfo != null ? rfCardInfo.second : null;
            if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(number)) {
                rfHolder.setActive(true);
                rfHolder.tv_name.setText(company);
                rfHolder.btn_action.setOnClickListener(v -> {
                    if (rfActionListener != null) {
                        rfActionListener.onClick(v);
                    }
                });
                // Clearing the row listener leaves only the action button active while a card is
                // registered.
                rfHolder.itemView.setOnClickListener(null);
            } else {
                // setActive(false) makes the button non-clickable and lets it follow the row's
                // pressed state, so taps are handled by the row's add listener.
                rfHolder.setActive(false);
                rfHolder.tv_name.setText(R.string.add_rfcard);
                rfHolder.itemView.setOnClickListener(v -> {
                    if (addListener != null) {
                        addListener.onItemClick(AddType.RF, -1);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BindableViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_LICENSE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_license_row, parent, false);
                holder = new LicenseViewHolder(view);
                break;
            case TYPE_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_card_row, parent, false);
                holder = new CardViewHolder(view);
                break;
            case TYPE_CARD_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_card_empty, parent, false);
                holder = new EmptyCardViewHolder(view);
                break;
            case TYPE_GROUP_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_group_empty, parent, false);
                holder = new EmptyGroupViewHolder(view);
                break;
            case TYPE_RF:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_rfcard, parent, false);
                holder = new RfCardViewHolder(view);
                break;
            case TYPE_GROUP:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_group_row, parent, false);
                holder = new SpotGroupViewHolder(view);
        }
        return holder;
    }

    /**
     * Replaces the license and refreshes only row 0, which is always the license row.
     */
    public void setLicense(String ccode, String number, long rawTime) {
        this.license = new LicenseInfo(ccode, number, rawTime);
        notifyItemChanged(0);
    }

    /**
     * Null never matches. Otherwise CreditCard.equals decides, the same test the radio button
     * uses.
     */
    public boolean isSelectedCard(CreditCard selectedCard) {
        return selectedCard != null && selectedCard.equals(this.selectedCard);
    }

    /**
     * A null list counts as zero here and in getItemCount, so row positions stay consistent before
     * data is set.
     */
    public final int getCardCount() {
        return cards == null ? 0: cards.size();
    }

    public final int getSpotCount() {
        return spots == null ? 0 : spots.size();
    }

    /**
     * first holds the code and second the number; the row shows as registered only when second is
     * non-empty.
     */
    public class LicenseInfo {
        public String first;
        public String second;

        public LicenseInfo(String ccode, String num, long time) {
            this.first = ccode;
            this.second = num;
        }
    }

    /**
     * Tells addListener which add row was tapped.
     */
    public enum AddType {
        LICENSE, CARD, SPOT, RF
    }


    /**
     * The matching _ViewBinding class fills these fields from the card row layout, and
     * onBindViewHolder dereferences all of them.
     */
    public class CardViewHolder extends BindableViewHolder {
        public TextView tv_text;
        public TextView tv_name;
        public TextView tv_number;
        public ImageButton btn_delete;
        public TextView tv_delete;
        public AppCompatRadioButton rb_checker;

        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EmptyCardViewHolder extends BindableViewHolder {
        public TextView tv_text;
        public TextView tv_hint;
        public EmptyCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LicenseViewHolder extends BindableViewHolder {
        public TextView tv_number;
        public ImageView btn_edit;
        public TextView tv_edit;
        public LicenseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SpotGroupViewHolder extends BindableViewHolder {
        public TextView tv_text;
        public TextView tv_name;
        public TextView btn_verify;
        public SpotGroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EmptyGroupViewHolder extends BindableViewHolder {
        public TextView tv_text;
        public TextView tv_hint;
        public EmptyGroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RfCardViewHolder extends BindableViewHolder {
        public TextView tv_name;
        public ImageButton btn_action;
        public TextView tv_action;
        public RfCardViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * The selected state drives the look of the name and the button. When inactive, the button
         * cannot take clicks and mirrors its parent's pressed state instead.
         */
        public void setActive(boolean active) {
            tv_name.setSelected(active);
            btn_action.setSelected(active);
            btn_action.setClickable(active);
            btn_action.setDuplicateParentStateEnabled(!active);
            tv_action.setText(active ? R.string.action_delete : R.string.registration);
        }
    }


    /**
     * Receives the spot whose verify button was tapped; that button is visible only for unverified
     * spots.
     */
    public interface FenvoDorListener { void onVerifyClick(Spot spot); }
}
