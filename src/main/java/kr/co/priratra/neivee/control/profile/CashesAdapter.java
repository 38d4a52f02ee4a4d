/*
 * Lists a user's cash transactions under a header row that shows the total balance. It extends
 * EmptyStateAdapter. Position 0 is always the header, and every other position is shifted down by
 * one before it goes to the base adapter. getItem, getItemId and getItemCount each make that
 * shift. onCreateViewHolder builds a header holder for VIEW_TYPE_HEADER and leaves every other
 * type to the base class, whose rows come back through createViewHolder as history rows. Each
 * history row picks its label with getCashLabelRes.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui2.DateUtils;
import app.ui2.TextHelper;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Cash;

public class CashesAdapter extends EmptyStateAdapter {

    public Context context;
    public int totalCash;
    /**
     * onCreateViewHolder routes rows by this value, so any base view type equal to 3 would get the
     * header layout.
     */
    public static final int VIEW_TYPE_HEADER = 3;

    public CashesAdapter(Context context, List<Cash> items, int empty_layout) {
        super(items, empty_layout);
        this.context = context;
    }

    public static Context getContext(CashesAdapter adapter) {
        return adapter.context;
    }

    public void setTotalCash(int value) {
        this.totalCash = value;
    }

    @Override
    public void refresh() {

    }

    @Override
    public Object getItem(int position) {
        // The header has no data item. Position p > 0 reads base item p - 1, so with three
        // records, position 3 shows the third one.
        return position == 0 ? null : (Cash) super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header. If the base reports 3, the list shows 4 rows.
        return super.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        // -1 is the header's fixed id; other rows take the base id of their shifted position.
        return position == 0 ? -1 : super.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class binds first. Only header holders are then filled here, using getDataSize
        // to choose the empty or list text and to hide the divider when there are no records.
        super.onBindViewHolder(holder, position);
        if (holder instanceof CashHeaderViewHolder) {
            CashHeaderViewHolder h = (CashHeaderViewHolder) holder;
            boolean is_empty = getDataSize() == 0;
            int total = totalCash;
            h.tv_desc.setText(getContext(this).getString(is_empty ? R.string.cash_recent_empty : R.string.cash_recent_list));
            h.v_line.setVisibility(is_empty ? View.GONE : View.VISIBLE);
            // totalCash comes from setTotalCash; CashDetailsActivity sets it and then redraws row
            // 0.
            h.tv_total.setText(TextHelper.formatNumber(total));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_header, parent, false);
            return new CashHeaderViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new CashHistoryViewHolder(view);
    }

    public class CashHeaderViewHolder extends BindableViewHolder {
        public TextView tv_total;
        public TextView tv_desc;
        public View v_line;
        public TextView btn_info;

        public CashHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CashHistoryViewHolder extends BindableItemViewHolder {

        public TextView tv_desc;
        public TextView tv_date;
        public TextView tv_amount;
        public ImageView iv_icon;

        public CashHistoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {
            Cash data = (Cash) item;
            if (data != null) {
                // The shown amount is always unsigned, so -500 is formatted from 500. Direction is
                // shown instead by the icon, which is unselected for withdrawals, payoffs and
                // expirations and selected for everything else.
                tv_amount.setText(TextHelper.formatThousands(Math.abs(data.amount)));
                iv_icon.setSelected(!(data.isWithdrawal() || data.isPayoff() || data.isExpiration()));
                tv_date.setText(DateUtils.formatShortDate(data.created_at));
                tv_desc.setText(getCashLabelRes(data));
            }
        }
    }

    /**
     * Checks run in order and the first match wins. Reward and reward refund share one label. A
     * record that matches none of the checks gets the expired label.
     */
    public final int getCashLabelRes(Cash data) {
        if (data.isDeposit()) {
            return R.string.cash_saved;
        } else if (data.isWithdrawal()) {
            return R.string.cash_consumed;
        } else if (data.isRefund()) {
            return R.string.cash_refund;
        } else if (data.isReward() || data.isRewardRefund()) {
            return R.string.cash_reward;
        } else if (data.isCompensation()) {
            return R.string.cash_compensation;
        } else if (data.isRentalRefund()) {
            return R.string.cash_rental_refund;
        } else if (data.isPayoff()) {
            return R.string.cash_payoff;
        } else if (data.isPayoffCancel()) {
            return R.string.cash_payoff_cancel;
        } else if (data.isInviterReward()) {
            return R.string.cash_inviter_reward;
        } else if (data.isInviteeReward()) {
            return R.string.cash_invitee_reward;
        } else if (data.isEarlyReturn()) {
            return R.string.cash_early_return;
        } else if (data.isFuelReward()) {
            return R.string.cash_fuel_reward;
        } else if (data.isRecurringReward()) {
            return R.string.cash_recurring_reward;
        }
        return R.string.cash_expirated;
    }
}
