/*
 * Binds the image, status, model and number views to WaitingHeaderCell's fields by id.
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind nulls the fields
 * and throws on a second call.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class WaitingHeaderCell_ViewBinding implements Unbinder {
  public WaitingHeaderCell target;

  @UiThread
  public WaitingHeaderCell_ViewBinding(WaitingHeaderCell target, View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
    target.ctv_status = Utils.findRequiredViewAsType(source, R.id.status, "field 'ctv_status'", CheckedTextView.class);
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.model, "field 'tv_model'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.number, "field 'tv_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingHeaderCell target = this.target;
    // The target is cleared first, so repeated unbinds fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.ctv_status = null;
    target.tv_model = null;
    target.tv_number = null;
  }
}
