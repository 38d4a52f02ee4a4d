/*
 * Binds CarItemPresenter's view fields to their ids in a row layout, and later clears them. The
 * constructor finds each required view, casts it and stores it on the target; unbind nulls those
 * fields once.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CarItemPresenter_ViewBinding implements Unbinder {
  public CarItemPresenter target;

  @UiThread
  public CarItemPresenter_ViewBinding(CarItemPresenter target, View source) {
    this.target = target;

    // findRequiredView throws when an id is missing from the layout, so a layout without one of
    // these views fails at bind time.
    target.mScheduleView = Utils.findRequiredViewAsType(source, R.id.graph_layout, "field 'mScheduleView'", ScheduleView2.class);
    target.v_image = Utils.findRequiredView(source, R.id.layer_image, "field 'v_image'");
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
    target.v_badge = Utils.findRequiredViewAsType(source, R.id.v_badge, "field 'v_badge'", CarBadgeView.class);
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.model, "field 'tv_model'", AppCompatTextView.class);
    target.tv_types = Utils.findRequiredViewAsType(source, R.id.types, "field 'tv_types'", TextView.class);
    target.tv_parkinglot = Utils.findRequiredViewAsType(source, R.id.parkinglot_info, "field 'tv_parkinglot'", TextView.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarItemPresenter target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleView = null;
    target.v_image = null;
    target.iv_image = null;
    target.v_badge = null;
    target.tv_model = null;
    target.tv_types = null;
    target.tv_parkinglot = null;
    target.btn_more = null;
  }
}
