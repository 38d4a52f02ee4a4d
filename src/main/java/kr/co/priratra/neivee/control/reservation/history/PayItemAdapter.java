/*
 * Lists pay lines in a RecyclerView, one row for each PayItem with a name, an amount in won and a
 * cancel marker. Callers fill the list through addItem, which looks up a string resource for the
 * name. onCreateViewHolder inflates the single row layout, and onBindViewHolder copies the item at
 * that position into the PayViewHolder's text views.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableViewHolder;
import app.ui2.TextHelper;

import java.util.ArrayList;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Meter;

public class PayItemAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<PayItem> items;
    public Meter meter;
    public boolean hasCancel;

    public PayItemAdapter(Context context) {
        items = new ArrayList<>();
        hasCancel = false;
        this.context = context;
    }

    /**
     * Items added here are never cancelable, so their cancel view is hidden when bound. The
     * adapter is not notified, so a list that is already on screen only shows new items after the
     * caller refreshes it.
     */
    public final void addItem(int res_id, int won) {
        PayItem item = new PayItem(context.getString(res_id), won, false, false);
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int i) {

        BindableViewHolder holder = (BindableViewHolder) viewholder;
        // A position outside the list gives null, and the row is then left untouched instead of
        // throwing.
        final PayItem item = i >= 0 && items.size() > i ? items.get(i) : null;
        if (item != null)
            if (holder instanceof PayViewHolder) {
                PayViewHolder vh = (PayViewHolder) holder;
                vh.tv_name.setText(item.name);
                // INVISIBLE rather than GONE keeps the cancel label's space in the row layout.
                vh.tv_cancel.setVisibility(item.cancelable ? View.VISIBLE : View.INVISIBLE);
                // TextHelper.formatNumber formats the amount first, and the result is then placed
                // into the format_won resource string.
                String charge = context.getString(R.string.format_won, TextHelper.formatNumber(item.charge));
                vh.tv_charge.setText(charge);
            }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.layout_reservation_pay_item, viewGroup, false);
        return new PayViewHolder(v);
    }

    public class PayViewHolder extends BindableViewHolder {
        public TextView tv_name;
        public TextView tv_cancel;
        public TextView tv_charge;

        /**
         * The constructor leaves the three text views unset;
         * PayItemAdapter$PayViewHolder_ViewBinding assigns them by ID.
         */
        public PayViewHolder(View v) {
            super(v);
        }
    }

    public static class PayItem {
        public String name;
        public int charge;
        public boolean cancelable;

        public PayItem(String name, int won, boolean refundable, boolean cancelable) {
            this.name = name;
            charge = won;
            this.cancelable = cancelable;
        }
    }
}
