/*
 * Connects the license summary screen's views to LicenseEditActivity2. The constructor stores the
 * five row views and two info text views in the activity's public fields and routes debounced
 * clicks on the action button to onAction. The button is kept only here, not on the activity.
 * unbind nulls those fields, removes the click listener and then calls the base unbind; a second
 * call throws IllegalStateException.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class LicenseEditActivity2_ViewBinding extends AppbarActivity_ViewBinding {
  public LicenseEditActivity2 target;

  public View actionButtonView;

  @UiThread
  public LicenseEditActivity2_ViewBinding(final LicenseEditActivity2 target, View source) {
    super(target, source);

    this.target = target;

    // Rows are looked up as plain views, because the activity only searches inside them for their
    // label, content and edit children.
    target.row_type = Utils.findRequiredView(source, R.id.row_type, "field 'row_type'");
    target.row_prefix = Utils.findRequiredView(source, R.id.row_prefix, "field 'row_prefix'");
    target.row_number = Utils.findRequiredView(source, R.id.row_number, "field 'row_number'");
    target.row_expired = Utils.findRequiredView(source, R.id.row_expired, "field 'row_expired'");
    target.row_issued = Utils.findRequiredView(source, R.id.row_issued, "field 'row_issued'");
    target.tv_info_1 = Utils.findRequiredViewAsType(source, R.id.tv_info_1, "field 'tv_info_1'", TextView.class);
    target.tv_info_2 = Utils.findRequiredViewAsType(source, R.id.tv_info_2, "field 'tv_info_2'", TextView.class);
    // The description names only the onAction method, since no activity field receives this view.
    View view = Utils.findRequiredView(source, R.id.action_button, "method 'onAction'");
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    LicenseEditActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.row_type = null;
    target.row_prefix = null;
    target.row_number = null;
    target.row_expired = null;
    target.row_issued = null;
    target.tv_info_1 = null;
    target.tv_info_2 = null;

    // Removing the listener drops the click path into the activity once its fields are cleared.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
