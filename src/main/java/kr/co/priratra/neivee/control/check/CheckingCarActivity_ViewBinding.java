/*
 * Binds the check screen's app bar, unlock button and check-again label on top of the app bar
 * activity's bindings. Unbind clears these three fields before handing over to the parent unbind,
 * and throws if called twice.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class CheckingCarActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public CheckingCarActivity activity;

  @UiThread
  public CheckingCarActivity_ViewBinding(CheckingCarActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    // Each lookup throws if the id is missing or the view has the wrong type. This is why the
    // activity can safely cast the app bar's layout params.
    activity.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppbarLayout'", AppBarLayout.class);
    activity.btn_unlock = Utils.findRequiredViewAsType(source, R.id.btn_unlock, "field 'btn_unlock'", ImageButton.class);
    activity.btn_check_again = Utils.findRequiredViewAsType(source, R.id.btn_check_again, "field 'btn_check_again'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckingCarActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mAppbarLayout = null;
    activity.btn_unlock = null;
    activity.btn_check_again = null;
    // The parent's views are cleared last, after this class's own fields.
    super.unbind();
  }
}
