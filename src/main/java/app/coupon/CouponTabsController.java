/*
 * Sets up the two pages of the coupons screen: a CouponsFragment page for usable coupons and a
 * CouponBoxFragment page for the user's own coupons. Each page gets a Bundle whose "activated"
 * flag is false for the first page and true for the second, plus a tab title from string
 * resources.
 */
package app.coupon;

import android.content.Context;
import android.os.Bundle;

import app.ui.pager.FragmentListPagerAdapter;
import app.ui.pager.PagerItem;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.tabs.TabsStateController;
import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.control.coupon.CouponsFragment;

public class CouponTabsController extends TabsStateController {
    public final CouponsActivity activity;
    public CouponTabsController(CouponsActivity activity, Context context, Bundle bundle) {
        super(context, bundle);
        this.activity = activity;
    }

    @Override
    public FragmentListPagerAdapter createAdapter() {
        // The cast requires the view pager to live inside a CouponsActivity.
        return new FragmentListPagerAdapter((CouponsActivity) mViewPager.getContext());
    }

    @Override
    public void bindAdapter(FragmentListPagerAdapter adapter) {
        Bundle usableCouponBundle = new Bundle();
        usableCouponBundle.putBoolean("activated", false);
        PagerItem usableCoupon = new PagerItem(CouponsFragment.class, usableCouponBundle, adapter.context.getString(R.string.tab_coupon_usable), 0);
        Bundle myCouponBundle = new Bundle();
        myCouponBundle.putBoolean("activated", true);
        PagerItem myCoupons = new PagerItem(CouponBoxFragment.class, myCouponBundle, adapter.context.getString(R.string.tab_coupon_mine), 0);

        // Tabs appear in argument order: usable coupons first, then the user's own.
        adapter.addItems(usableCoupon, myCoupons);
    }
}
