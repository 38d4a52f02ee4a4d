/*
 * Binds a TabLayout and ViewPager from the activity's content view, fills the pager with the
 * adapter a subclass supplies, and keeps the selected page index so it can be saved and restored.
 * The constructor runs in a fixed order: restore the index, bind the views, build and bind the
 * adapter, link the tabs to the pager, set tab icons, then register itself as listener on both
 * widgets. Page selection writes currentIndex, and tab selection moves the pager.
 */
package kr.co.priratra.neivee.control.base.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import app.ui.pager.FragmentListPagerAdapter;
import app.ui.pager.PagerItem;

public abstract class TabsStateController implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
	/**
	 * Bundle key for currentIndex; if the saved bundle lacks the key, getInt returns 0.
	 */
	public static final String STATE_TABS_CURRENT_INDEX = "kr.co.priratra.neivee.tabs.index";
	public TabLayout mTabLayout;
	public ViewPager mViewPager;
	/**
	 * -1 means no index was restored; onPageSelected overwrites it with each selected position.
	 */
	public int currentIndex = -1;

	public TabsStateController(@NonNull Context context, @Nullable Bundle savedInstanceState) {
		View layoutView = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;

		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_TABS_CURRENT_INDEX);
		}
		ButterKnife.bind(this, layoutView);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		// createAdapter runs before bindAdapter, and both run before the pager gets the adapter,
		// so a subclass can fill the items first.
		FragmentListPagerAdapter pagerAdapter = createAdapter();
		bindAdapter(pagerAdapter);

		mViewPager.setAdapter(pagerAdapter);
		// Keeps every page alive: with 4 pages the limit is 3, so no page is dropped while
		// scrolling.
		mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		mTabLayout.setupWithViewPager(mViewPager);

		TabLayout.Tab tab;
		for (int index = 0; index < mTabLayout.getTabCount(); index++) {
			tab = mTabLayout.getTabAt(index);
			if (tab == null) continue;

			PagerItem item = (index < pagerAdapter.items.size()) ? pagerAdapter.items.get(index) : null;
			// A positive index is used as the drawable resource id for the tab icon; 0 or less
			// leaves the tab without an icon.
			if (item.index > 0)
				tab.setIcon(item.index);
		}

		mViewPager.addOnPageChangeListener(this);
		mTabLayout.addOnTabSelectedListener(this);

		// A restored index jumps to its page without animation; -1 leaves the pager on its default
		// page.
		if (0 <= currentIndex) {
			mViewPager.setCurrentItem(currentIndex, false);
		} else currentIndex = currentIndex;
	}

	public void selectPage(final int position, final boolean smoothScroll) {
		// Out-of-range positions are ignored: with 3 pages, position 3 or -1 does nothing.
		if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > position && 0 <= position)
			mViewPager.setCurrentItem(position, smoothScroll);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		mViewPager.setCurrentItem(tab.getPosition(), true);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	public abstract FragmentListPagerAdapter createAdapter();

	public abstract void bindAdapter(FragmentListPagerAdapter pagerAdapter);
}
