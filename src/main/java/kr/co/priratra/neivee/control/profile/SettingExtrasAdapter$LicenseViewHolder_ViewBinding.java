/*
 * Binds the license row's number text, edit control and edit label into LicenseViewHolder, and
 * clears them on unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SettingExtrasAdapter$LicenseViewHolder_ViewBinding implements Unbinder {
  public SettingExtrasAdapter.LicenseViewHolder target;

  @UiThread
  public SettingExtrasAdapter$LicenseViewHolder_ViewBinding(
      SettingExtrasAdapter.LicenseViewHolder target, View source) {
    this.target = target;

    target.tv_number = Utils.findRequiredViewAsType(source,R.id.license_number, "field 'tv_number'", TextView.class);
    // btn_edit is looked up as ImageView to match the holder's field type, and the adapter only
    // changes its background, so an ImageButton in the layout also passes.
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.license_edit_btn, "field 'btn_edit'", ImageView.class);
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.license_edit_text, "field 'tv_edit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExtrasAdapter.LicenseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first means a second unbind throws instead of running again.
    this.target = null;

    target.tv_number = null;
    target.btn_edit = null;
    target.tv_edit = null;
  }
}
