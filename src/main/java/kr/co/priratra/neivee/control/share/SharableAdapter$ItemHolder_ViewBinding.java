/*
 * Binds the icon and name views of a share list row into the holder's fields, and clears them
 * again on unbind.
 */
package kr.co.priratra.neivee.control.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SharableAdapter$ItemHolder_ViewBinding implements Unbinder {
  public SharableAdapter.ItemHolder target;

  @UiThread
  public SharableAdapter$ItemHolder_ViewBinding(SharableAdapter.ItemHolder target, View source) {
    this.target = target;

    // Throws when the row layout lacks a view with this id or type.
    target.iv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.name, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharableAdapter.ItemHolder target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv = null;
  }
}
