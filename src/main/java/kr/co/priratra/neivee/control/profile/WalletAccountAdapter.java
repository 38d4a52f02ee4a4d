/*
 * Shows a user's Wallet entries as rows in a RecyclerView and reports a tapped row's Wallet to an
 * OnWalletClickListener. setWallets copies entries into the adapter's own list. Each
 * AccountViewHolder reads its adapter position to choose which label and divider lines are
 * visible: the first row gets the label and top line, and the last row gets a closing line.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Wallet;

public class WalletAccountAdapter extends RecyclerView.Adapter {

    public List<Wallet> wallets;
    public OnWalletClickListener listener;

    public WalletAccountAdapter(OnWalletClickListener listener) {
        this.wallets = new ArrayList<>();
        this.listener = listener;
        this.wallets.clear();
        notifyDataSetChanged();
    }

    /**
     * Entries are copied, so later changes to the caller's list do not show until this is called
     * again. A null argument clears the list.
     */
    public void setWallets(List<Wallet> wallets) {
        this.wallets.clear();
        if (wallets != null) {
            this.wallets.addAll(wallets);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position binds null, and bind then does nothing, so the row keeps
        // whatever a recycled view showed before.
        Wallet wallet = position >= 0 && position < wallets.size() ? wallets.get(position) : null;
        ((AccountViewHolder) holder).bind(wallet);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_wallet_row, parent, false));
    }

    public class AccountViewHolder extends BindableItemViewHolder<Wallet> {
        public TextView tv_label;
        public TextView tv_name;
        public View top_line;
        public View mid_line;
        public View final_line;

        public AccountViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Wallet wallet) {
            if (wallet != null) {
                tv_name.setText(wallet.desc);
                int position = getAdapterPosition();
                // With three wallets, row 0 shows the label and top line, rows 1 and 2 show the
                // mid line, and row 2 also shows the final line. A single wallet shows the label,
                // top line and final line. INVISIBLE keeps the label's space, so names stay
                // aligned on every row.
                tv_label.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                top_line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                mid_line.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                final_line.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
                // The listener is replaced on each bind so a recycled row reports the wallet it
                // currently shows. The listener is read at tap time, so a null listener makes taps
                // do nothing.
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onWalletClick(wallet);
                    }
                });
            }
        }
    }

    public interface OnWalletClickListener {
        void onWalletClick(Wallet wallet);
    }
}
