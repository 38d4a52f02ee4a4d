/*
 * Binds a BannerPagerAdapter.BannerPresenter to views found in an item layout. The constructor
 * fills the image and both text fields and sends debounced clicks on the image and on the more
 * button to the presenter's onClicked. unbind undoes this once by nulling the fields and detaching
 * both listeners, and a second call throws.
 */
package kr.co.priratra.neivee.control.home.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class BannerPagerAdapter$BannerPresenter_ViewBinding implements Unbinder {
  public BannerPagerAdapter.BannerPresenter target;

  /**
   * Holds the image view so that unbind can still detach its click listener after the target's
   * field has been nulled.
   */
  public View view2131296768;

  public View view2131296462;

  @UiThread
  public BannerPagerAdapter$BannerPresenter_ViewBinding(BannerPagerAdapter.BannerPresenter target, View source) {
    this.target = target;

    View view;
    // The image is looked up as a plain View so one reference serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.image, "field 'iv_image' and method 'onClicked'");
    target.iv_image = Utils.castView(view, R.id.image, "field 'iv_image'", ImageView.class);
    view2131296768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tv_subtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClicked'");
    view2131296462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerPagerAdapter.BannerPresenter target = this.target;
    // Nulling target just after this check makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.tv_title = null;
    target.tv_subtitle = null;

    view2131296768.setOnClickListener(null);
    view2131296768 = null;
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
  }
}
