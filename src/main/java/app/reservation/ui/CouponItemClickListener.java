package app.reservation.ui;

import app.ui.adapter.ItemClickListener;
import kr.co.priratra.neivee.control.reservation.BriefCouponAdapter;
import kr.co.priratra.neivee.models.CouponBox;

/**
 * A tap on a coupon row selects that coupon, or clears the selection when it was selected.
 */
public class CouponItemClickListener implements ItemClickListener<CouponBox> {
    public final BriefCouponAdapter adapter;

    public CouponItemClickListener(BriefCouponAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(CouponBox item, int position) {
        adapter.selectPosition(position);
    }
}
