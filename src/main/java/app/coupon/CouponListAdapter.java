/*
 * Binds single coupons to RecyclerView rows and shows an empty-state row for an empty list. It
 * works like the coupon-box adapter, but uses coupon-specific empty texts and creates cells with
 * false as the third argument. A DataListener set on the adapter is handed to each cell when its
 * holder is created.
 */
package app.coupon;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.callback.DataListener;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.control.coupon.CouponCell;
import kr.co.priratra.neivee.models.Coupon;

public class CouponListAdapter extends EmptyStateAdapter<Coupon> {
    /**
     * Must be set before holders are created, because each holder copies it into its cell once in
     * the constructor. Later changes don't reach existing cells.
     */
    public DataListener cellListener;
    public WeekdayNames weekdayNames;

    public CouponListAdapter(Context context, List<Coupon> coupons, int resource) {
        super(coupons, resource);
        weekdayNames = new WeekdayNames(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyVH = (EmptyViewHolder) holder;
            emptyVH.setTitleAndSubtitle(emptyVH.itemView.getContext().getString(R.string.empty_coupons_title),
                    emptyVH.itemView.getContext().getString(R.string.empty_coupons_sub));
            emptyVH.setEmptyIcon(R.drawable.img_car_smile);
        }
    }

    @Override
    public boolean showsEmptyView() {
        // Always true, so an empty coupon list shows the empty-state row.
        return true;
    }

    public class CouponViewHolder extends BindableItemViewHolder {
        public CouponCell cell;
        public CouponViewHolder(View view) {
            super(view);
            cell = new CouponCell(view.getContext(), view, false);
            // Copies whatever cellListener holds at this moment, possibly null.
            cell.dataListener = cellListener;
        }

        @Override
        public void bind(Object object) {
            Coupon coupon = (Coupon) object;
            cell.bindCoupon(coupon, weekdayNames);
        }
    }
}
