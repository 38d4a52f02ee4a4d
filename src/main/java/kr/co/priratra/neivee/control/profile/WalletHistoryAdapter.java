/*
 * Lists WalletLog entries under a header row that shows a total cash amount and a details button.
 * It shifts positions over EmptyStateAdapter: position 0 is the header, position n maps to base
 * item n-1, and the count is the base count plus one. The total comes from setTotalCash and is
 * only shown once row 0 is rebound, which is why WalletDetailsActivity calls notifyItemChanged(0)
 * after setting it.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui2.DateUtils;
import app.ui2.TextHelper;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.WalletLog;

public class WalletHistoryAdapter extends EmptyStateAdapter {

    /**
     * This value must differ from any type super.getItemViewType returns, because
     * onCreateViewHolder checks it first.
     */
    public static final int VIEW_TYPE_HEADER = 3;
    public int totalCash;
    public View.OnClickListener detailsClickListener;

    public WalletHistoryAdapter(List items, int emptyLayout) {
        super(items, emptyLayout);
    }

    /**
     * Stores the value only. The caller must notify row 0 before the header shows it.
     */
    public void setTotalCash(int totalCash) {
        this.totalCash = totalCash;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new DetailViewHolder(view);
    }

    // position 0 is the header row, log items start at position 1
    @Override
    public Object getItem(int position) {
        // For example, position 3 returns base item 2, and the header has no item.
        return position == 0 ? null : (WalletLog) super.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The header reports id -1L. Other rows use the base id of the shifted position.
        return position == 0 ? -1L : super.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, five logs give six rows: the header plus five entries.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The header is identified by its holder class, and its text and listener are set after
        // the base binding has run.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
            headerViewHolder.tv_total.setText(TextHelper.formatNumber(totalCash));
            // The current detailsClickListener is applied on every header bind, so a new listener
            // takes effect when row 0 is next rebound. A null listener leaves the button with no
            // click handler.
            headerViewHolder.btn_details.setOnClickListener(detailsClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallet_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class DetailViewHolder extends BindableItemViewHolder {

        public TextView tv_desc;
        public TextView tv_date;
        public TextView tv_amount;
        public ImageView iv_icon;

        public DetailViewHolder(View v) {
            super(v);
        }

        @Override
        public void bind(Object item) {
            // A null item is skipped, so a recycled row keeps its previous contents.
            WalletLog log = (WalletLog) item;
            if (log != null) {
                // The amount is shown unsigned, for example -1500 is shown as 1500. Direction is
                // carried by the icon's selected state instead.
                tv_amount.setText(TextHelper.formatThousands(Math.abs(log.amount)));
                iv_icon.setSelected(log.isDeposit());
                tv_desc.setText(log.message);
                tv_date.setText(DateUtils.formatShortDateTime(log.created_at));
            }
        }
    }

    /**
     * The header has no item to bind. Its views are filled in the adapter's onBindViewHolder.
     */
    public class HeaderViewHolder extends BindableViewHolder {
        public TextView tv_total;
        public ImageButton btn_details;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
