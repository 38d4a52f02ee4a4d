/*
 * Binds the optional toolbar of AppbarActivity by id, leaving mToolbar null when the layout has no
 * toolbar view, and clears it on unbind. Subclass bindings call this unbind last, through super.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

/** @noinspection ALL*/
public class AppbarActivity_ViewBinding implements Unbinder {
  public AppbarActivity target;

  @UiThread
  public AppbarActivity_ViewBinding(AppbarActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppbarActivity target = this.target;
    // A second unbind throws, because the first one clears this reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
