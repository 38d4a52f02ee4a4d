/*
 * Lists coupon boxes in a RecyclerView with single selection, building on EmptyStateAdapter for
 * the empty message row. CouponViewHolder.bind shows each coupon's title, its remaining days of
 * validity and a checkbox. A user press on the checkbox calls selectPosition, which toggles
 * selectedPosition, redraws the old and new rows and hands the chosen box, or null, to
 * selectionListener. selectPosition casts the listener to CouponOptionFragment, so only that type
 * can be assigned to it.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.coupon.CouponMarker;
import app.reservation.ui.CouponOptionFragment;
import app.ui2.DateUtils;
import app.util.common.CommonUtils;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;

public class BriefCouponAdapter extends EmptyStateAdapter<CouponBox> {
    /**
     * The adapter position of the checked coupon, or -1 when none is checked. Only selectPosition
     * changes it.
     */
    public int selectedPosition = -1;
    public CouponMarker selectionListener;

    public BriefCouponAdapter(List<CouponBox> dataset, int layoutResource) {
        super(dataset, layoutResource);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new CouponViewHolder(view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Empty-state view type
        if (viewType == 100) {
            // The empty row is inflated from layout_empty_text without attaching it to the parent.
            // Every other view type goes to the base adapter.
            return new EmptyViewHolder(CommonUtils.inflate(parent, R.layout.layout_empty_text, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Choosing the selected position again clears it, and choosing another position replaces it.
     * For example, with 2 selected, selectPosition(2) leaves -1, redraws only row 2 and sends
     * null. With 2 selected, selectPosition(5) redraws rows 2 and 5 and sends the box at 5.
     */
    public void selectPosition(int position) {
        int previousPosition = selectedPosition;
        if (selectedPosition == position) {
            selectedPosition = -1;
        }
        else {
            selectedPosition = position;
        }

        if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }

        // Notify the marker of the selected coupon.
        if (selectionListener != null) {
            CouponBox selectedBox = null;
            if (selectedPosition != -1) {
                selectedBox = getItem(selectedPosition);
            }
            ((CouponOptionFragment) selectionListener).applyCoupon(selectedBox);
        }
    }

    @Override
    public boolean showsEmptyView() {
        return true;
    }

    // Custom empty view holder
    public class EmptyViewHolder extends BindableViewHolder {
        public TextView tv_text;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tv_text.setText(itemView.getContext().getString(R.string.empty_coupons_in_reservation));
        }
    }

    public class CouponViewHolder extends BindableItemViewHolder {
        public TextView tv_name;
        public TextView tv_date_valid;
        public AppCompatCheckBox cb_checker;
        public View v_line;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object o) {
            final CouponBox box = (CouponBox)o;
            // A box without a coupon returns before any view is set, so the recycled row keeps
            // what it last showed.
            if (box.coupon == null) return;

            tv_name.setText(box.coupon.title);

            Calendar calExp = Calendar.getInstance();
            calExp.setTimeInMillis(box.valid_until);
            Calendar calToday = Calendar.getInstance();
            if (DateUtils.isSameDay(calToday, calExp)) {
                tv_date_valid.setText(R.string.coupon_valid_today);
            }
            else {
                // The count includes both today and the expiry day. If toDays gives 103 at expiry
                // and 100 now, the text gets 103 - 100 + 1 = 4.
                int days = DateUtils.toDays(box.valid_until);
                int daysNow = DateUtils.toDays(System.currentTimeMillis());
                tv_date_valid.setText(context.getString(R.string.coupon_valid_date, days - daysNow + 1));
            }

            // Only the selected position is checked
            cb_checker.setChecked(getAdapterPosition() == selectedPosition);
            // isPressed filters out programmatic changes, such as the setChecked call above firing
            // a listener left over from an earlier bind. Only a real press by the user reaches
            // selectPosition.
            cb_checker.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!buttonView.isPressed()) return;
                selectPosition(getAdapterPosition());
            });

            // The divider is hidden only on the last row, so no line appears below the final
            // coupon.
            if (getAdapterPosition() == getItemCount() - 1) {
                v_line.setVisibility(View.GONE);
            }
            else {
                v_line.setVisibility(View.VISIBLE);
            }

            // Click listener for item.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(box, getAdapterPosition());
                }
            });
        }
    }
}
