/*
 * Binds the fragment's toll and delay section containers on top of the parent fragment's bindings.
 * Unbind clears these two fields and then lets the parent clear its own, throwing if called twice.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class AdditionalChargesFragment_ViewBinding extends FuelBasedCheckingFragment_ViewBinding {
  public AdditionalChargesFragment fragment;

  @UiThread
  public AdditionalChargesFragment_ViewBinding(AdditionalChargesFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    // Both lookups throw if the layout lacks the id, so the fragment can rely on the two section
    // views being non-null.
    fragment.v_highpass_layout = Utils.findRequiredView(source, R.id.highpass_layout, "field 'v_highpass_layout'");
    fragment.v_delaying_layout = Utils.findRequiredView(source, R.id.delaying_layout, "field 'v_delaying_layout'");
  }

  @Override
  public void unbind() {
    AdditionalChargesFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.v_highpass_layout = null;
    fragment.v_delaying_layout = null;

    super.unbind();
  }
}
