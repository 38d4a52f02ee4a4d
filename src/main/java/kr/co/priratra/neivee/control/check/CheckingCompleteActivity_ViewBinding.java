/*
 * Connects the checking-complete layout to the activity's public view fields. The constructor
 * looks up each view by id in source and assigns it to target, and unbind reverses this.
 * Utils.findRequiredViewAsType throws an exception naming the field when a view is absent or of
 * the wrong type. The layout must therefore contain every id listed here, including mobilekey as a
 * SingleKeyController. The superclass binding is constructed first and unbound last.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class CheckingCompleteActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  public CheckingCompleteActivity target;

  @UiThread
  public CheckingCompleteActivity_ViewBinding(CheckingCompleteActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mController = Utils.findRequiredViewAsType(source, R.id.mobilekey, "field 'mController'", SingleKeyController.class);
    target.tv_subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'tv_subject'", TextView.class);
    target.tv_lb_fuel_amount = Utils.findRequiredViewAsType(source, R.id.lb_amount, "field 'tv_lb_fuel_amount'", TextView.class);
    target.tv_lb_driving_charge = Utils.findRequiredViewAsType(source, R.id.lb_driving_charge, "field 'tv_lb_driving_charge'", TextView.class);
    target.tv_fuel_amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'tv_fuel_amount'", TextView.class);
    target.tv_driving_unit_charge = Utils.findRequiredViewAsType(source, R.id.driving_unit_charge, "field 'tv_driving_unit_charge'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
    target.tv_lb_desc = Utils.findRequiredViewAsType(source, R.id.lb_desc, "field 'tv_lb_desc'", TextView.class);
    target.tv_desc_doorlock = Utils.findRequiredViewAsType(source, R.id.desc_doorlock, "field 'tv_desc_doorlock'", TextView.class);
    target.v_fuelreward_tip = Utils.findRequiredView(source, R.id.v_fuelreward_tip, "field 'v_fuelreward_tip'");
  }

  @Override
  public void unbind() {
    CheckingCompleteActivity target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mController = null;
    target.tv_subject = null;
    target.tv_lb_fuel_amount = null;
    target.tv_lb_driving_charge = null;
    target.tv_fuel_amount = null;
    target.tv_driving_unit_charge = null;
    target.tv_desc = null;
    target.tv_lb_desc = null;
    target.tv_desc_doorlock = null;
    target.v_fuelreward_tip = null;

    // This class's fields are cleared before delegating, mirroring the constructor order.
    super.unbind();
  }
}
