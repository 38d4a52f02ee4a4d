/*
 * Binds tv_model and tv_date of UnpaidItemsPanelFragment by view id after the base class binds its
 * own views, and unbind clears them before handing off to the base unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class UnpaidItemsPanelFragment_ViewBinding extends CheckoutOptionFragment_ViewBinding {
  public UnpaidItemsPanelFragment fragment;

  @UiThread
  public UnpaidItemsPanelFragment_ViewBinding(UnpaidItemsPanelFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
    fragment.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  public void unbind() {
    UnpaidItemsPanelFragment fragment = this.fragment;
    // A second unbind throws, because the first one nulled the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.tv_model = null;
    fragment.tv_date = null;

    super.unbind();
  }
}
