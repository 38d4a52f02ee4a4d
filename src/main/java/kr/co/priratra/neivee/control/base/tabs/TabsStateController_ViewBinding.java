/*
 * Fills the two widget fields of a TabsStateController from a source view and clears them again on
 * unbind; ButterKnife.bind in the controller's constructor runs this lookup.
 */
package kr.co.priratra.neivee.control.base.tabs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import kr.co.priratra.neivee.R;

public class TabsStateController_ViewBinding implements Unbinder {
	public TabsStateController target;

	@UiThread
	public TabsStateController_ViewBinding(TabsStateController target, View source) {
		this.target = target;

		// Both lookups fail if the id is missing or the view has another type, so the layout must
		// contain viewpager and tab_layout.
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		TabsStateController target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mViewPager = null;
		target.mTabLayout = null;
	}
}
