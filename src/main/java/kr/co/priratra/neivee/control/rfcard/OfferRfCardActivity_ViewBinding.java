/*
 * Binds an OfferRfCardActivity to its layout. The checkbox and the two description views are
 * looked up by id and stored in the activity. The register and close buttons get debounced
 * listeners that call goRegister and close. Those buttons are held only in this binding, so unbind
 * can detach their listeners after clearing the activity's fields. A second unbind throws because
 * target is already null.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class OfferRfCardActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public OfferRfCardActivity target;

  public View goRegisterView;

  public View closeView;

  @UiThread
  public OfferRfCardActivity_ViewBinding(final OfferRfCardActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cb_never_show = Utils.findRequiredViewAsType(source, R.id.check_never_show, "field 'cb_never_show'", AppCompatCheckBox.class);
    target.tv_desc1 = Utils.findRequiredViewAsType(source, R.id.lb_desc1, "field 'tv_desc1'", TextView.class);
    target.tv_desc2 = Utils.findRequiredViewAsType(source, R.id.lb_desc2, "field 'tv_desc2'", TextView.class);
    // This button has no field in the activity, only a click handler, so goRegisterView is the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_go_register, "method 'goRegister'");
    goRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    OfferRfCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_never_show = null;
    target.tv_desc1 = null;
    target.tv_desc2 = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // captures the activity.
    goRegisterView.setOnClickListener(null);
    goRegisterView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
