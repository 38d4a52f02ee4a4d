/*
 * Binds coupon boxes to RecyclerView rows and shows an empty-state row for an empty list. Each
 * row's holder wraps a CouponCell and passes it the box's coupon, remaining count, spots, car
 * models and the adapter's weekday names. The empty holder gets coupon-box titles and an icon
 * after the base binding.
 */
package app.coupon;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.control.coupon.CouponCell;
import kr.co.priratra.neivee.models.CouponBox;

public class CouponBoxAdapter extends EmptyStateAdapter<CouponBox> {
    /**
     * Read once per adapter from the weekdays array and shared by every row, so binding does not
     * reload resources.
     */
    public WeekdayNames weekdayNames;

    public CouponBoxAdapter(Context context, List<CouponBox> coupons, int resource) {
        super(coupons, resource);
        weekdayNames = new WeekdayNames(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new CouponBoxViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, and only the empty-state holder is customised afterwards.
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyVH = (EmptyViewHolder) holder;
            emptyVH.setTitleAndSubtitle(emptyVH.itemView.getContext().getString(R.string.empty_couponboxes_title),
                    emptyVH.itemView.getContext().getString(R.string.empty_couponboxes_sub));
            emptyVH.setEmptyIcon(R.drawable.img_car_smile);
        }
    }

    @Override
    public boolean showsEmptyView() {
        // Always true, so an empty list is drawn as the empty-state row rather than as nothing.
        return true;
    }

    public class CouponBoxViewHolder extends BindableItemViewHolder {
        public CouponCell cell;
        public CouponBoxViewHolder(View view) {
            super(view);
            // True is passed here for coupon boxes; the plain coupon list passes false.
            cell = new CouponCell(view.getContext(), view, true);
        }

        @Override
        public void bind(Object object) {
            CouponBox couponBox = (CouponBox) object;
            cell.bindCoupon(couponBox.coupon, couponBox.remains, couponBox.spots, couponBox.car_models, weekdayNames);
        }
    }
}
