/*
 * Lists payment records in a RecyclerView. The checkouts field is set from outside, each row is
 * inflated from one layout, and each Checkout goes to an inner view holder. The holder formats the
 * date, payment method and charge, and toggles the cancel label, divider and receipt button.
 * Tapping the receipt opens ReceiptInfoActivity with the charge and URL. The holder is inner, so
 * it reads the adapter's context and item count.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui2.DateUtils;
import app.ui2.TextHelper;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Checkout;

public class CheckoutAdapter extends RecyclerView.Adapter {
    public List<Checkout> checkouts;
    public Context context;

    public CheckoutAdapter(Context context) {
        this.context = context;
    }

    @Override public int getItemCount() {
        // A null list counts as empty.
        return checkouts != null ? checkouts.size() : 0;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckoutViewHolder sellerViewHolder = (CheckoutViewHolder)holder;
        // A null list or out-of-range position skips binding, which leaves the recycled holder
        // showing its previous content.
        Checkout model = checkouts != null && position >= 0 && checkouts.size() > position ? checkouts.get(position) : null;
        if (model != null) {
            sellerViewHolder.accept(model);
        }
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pa, int type) {
        LayoutInflater li = LayoutInflater.from(pa.getContext());
        return new CheckoutViewHolder(li.inflate(R.layout.layout_reservation_checkout_item, pa, false));
    }

    public class CheckoutViewHolder extends BindableItemViewHolder<Checkout> {
        public TextView tv_cancel;
        public TextView tv_charge;
        public TextView tv_date;
        public TextView tv_method;
        public TextView tv_receipt;
        public View v_line;
        public View v_receipt;

        public CheckoutViewHolder(View root) {
            super(root);
        }

        @Override public void accept(final Checkout model) {
            tv_method.setText(model.method);
            // When a credit card is attached, its kind replaces the method text set just above.
            tv_method.setText(model.creditcard != null ? model.creditcard.kind : model.method);
            tv_date.setText(DateUtils.formatShortDate(model.created_at));
            tv_charge.setText(context.getString(R.string.format_won, TextHelper.formatNumber(model.charge)));
            // A positive canceled_at marks the payment as canceled.
            tv_cancel.setVisibility(model.canceled_at > 0 ? View.VISIBLE : View.GONE);
            // Hides the divider on the last row: with 5 items, position 4 gets none.
            v_line.setVisibility(getAdapterPosition() < CheckoutAdapter.this.getItemCount()-1 ? View.VISIBLE : View.GONE);
            // The receipt button shows only when the receipt URL is non-empty.
            v_receipt.setVisibility(TextUtils.isEmpty(model.receipt_issue_url) ? View.GONE : View.VISIBLE);
            v_receipt.setOnClickListener(_v -> {                 // 영수증 정보 화면 표시
                Intent i = new Intent(context, ReceiptInfoActivity.class);
                i.putExtra("charge", model.charge);
                i.putExtra("url", model.receipt_issue_url);
                // The context must be an Activity for this cast and slide-in transition to work.
                context.startActivity(i);  (((Activity) context)).overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
            });
        }
    }
}
