/*
 * Finds the required ViewPager with id pager in the given view and assigns it to
 * BannerPresenter.mViewPager. unbind nulls that field once, and a second call throws.
 */
package kr.co.priratra.neivee.control.home.banner;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class BannerPresenter_ViewBinding implements Unbinder {
  public BannerPresenter target;

  @UiThread
  public BannerPresenter_ViewBinding(BannerPresenter target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here at bind time rather than at first use.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
