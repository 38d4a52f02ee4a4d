/*
 * Drives a banner ViewPager. setImageOnly switches between image-only and detailed modes, setting
 * padding, page margin and height and passing the mode to the adapter. accept replaces the
 * adapter's banners and picks the matching page transformer. In image-only mode with more than one
 * banner, it posts an auto-scroll task on a shared handler with a three-second delay.
 */
package kr.co.priratra.neivee.control.home.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import app.base.callback.ValueConsumer;
import app.banner.BannerAutoScrollTask;
import app.banner.BannerPageTransformer;
import app.lib.core.shared.pager.ImageOnlyPageTransformer;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Banner;

public class BannerPresenter implements ValueConsumer<List<Banner>>
{
    public Context context;
    public BannerPagerAdapter adapter;
    /**
     * Static, so one Handler serves every instance; removeCallbacks matches by runnable, so each
     * instance cancels only its own autoScroller.
     */
    public static final Handler uiHandler = new Handler();
    public boolean imageOnly;
    public BannerAutoScrollTask autoScroller;

    @SuppressLint("ClickableViewAccessibility")
    public BannerPresenter(Context context, @NonNull View view)
    {
        this.context = context;

        if (null == context) {
            this.context = view.getContext();
        }

        ButterKnife.bind(this, view);
        autoScroller = new BannerAutoScrollTask(this);

        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setClipToPadding(false);

        // The adapter must exist before setImageOnly, which writes its imageOnly flag.
        adapter = new BannerPagerAdapter(this.context);

        setImageOnly(false);
        mViewPager.setAdapter(adapter);
    }

    // Bound by BannerPresenter_ViewBinding.
    public ViewPager mViewPager;

    @Override
    public void accept(List<Banner> banners) {
        if (null == banners) {
            return;
        }

        // Emptying and notifying first lets ViewPager tear down the old pages before the
        // transformer and the data change.
        adapter.banners.clear();
        adapter.notifyDataSetChanged();

        if (imageOnly) {
            mViewPager.setPageTransformer(false, new ImageOnlyPageTransformer());
        }
        else {
            mViewPager.setPageTransformer(false, new BannerPageTransformer());
        }

        adapter.banners.addAll(banners);
        adapter.notifyDataSetChanged();

        mViewPager.invalidate();

        if (imageOnly && banners.size() > 1) {
            // Removing before posting leaves only one pending auto-scroll when accept is called
            // repeatedly.
            uiHandler.removeCallbacks(autoScroller);
            uiHandler.postDelayed(autoScroller, 3000);
        }
        else {
            uiHandler.removeCallbacks(autoScroller);
        }
    }

    public void scrollToNext() {
        int nextPage = mViewPager.getCurrentItem();

        // Wraps past the last page: with three banners, page 2 advances to 3, which resets to 0.
        if (++nextPage >= adapter.getCount()) {
            nextPage = 0;
        }

        if (null != mViewPager) {
            mViewPager.setCurrentItem(nextPage);
        }
    }

    public void setImageOnly(boolean imageOnly) {
        uiHandler.removeCallbacks(autoScroller);

        this.imageOnly = imageOnly;

        Resources res = context.getResources();
        int pagePadding = res.getDimensionPixelSize(R.dimen.margin);
        int pageMargin = 0;

        if (!imageOnly) {
            pageMargin = res.getDimensionPixelSize(R.dimen.half_margin);
        }

        adapter.imageOnly = this.imageOnly;

        mViewPager.setPadding(imageOnly ? 0 : pagePadding, (int)(imageOnly ? 0 : DensityUtils.dpToPx(context, 12)), imageOnly ? 0 : pagePadding, 0);
        mViewPager.setPageMargin(pageMargin);

        // The cast requires the pager's layout params to be RecyclerView.LayoutParams; any other
        // type throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) mViewPager.getLayoutParams();

        // At 1080 pixels and density 3, image-only height is 1080 / 5 = 216. Detailed height is
        // half the width left after two 16dp gutters plus 70dp: (1080 - 96) / 2 + 210 = 702.
        if (imageOnly) {
            params.height = DensityUtils.getScreenWidth(context) / 5;
        }
        else {
            params.height = (DensityUtils.getScreenWidth(context) - (int)DensityUtils.dpToPx(context, 16) * 2) / 2 + (int) DensityUtils.dpToPx(context, 70);
        }

        mViewPager.setLayoutParams(params);
    }
}
