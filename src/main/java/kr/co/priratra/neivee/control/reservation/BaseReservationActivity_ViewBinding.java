/*
 * Binds BaseReservationActivity's reservation views: the date, hour and minute NumberPickers, the
 * DateTimeTabView and the action button, whose debounced clicks call openOptions. The
 * AppbarActivity binding runs first in the constructor and last in unbind. unbind nulls every
 * field it set and detaches the click listener. It works only once, and a repeated call throws
 * IllegalStateException.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.picker.DateTimeTabView;
import kr.co.priratra.neivee.ui.picker.NumberPicker;

public class BaseReservationActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public BaseReservationActivity target;

  public View actionButtonView;

  @UiThread
  public BaseReservationActivity_ViewBinding(final BaseReservationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.np_date = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'np_date'", NumberPicker.class);
    target.np_hour = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'np_hour'", NumberPicker.class);
    target.np_minute = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'np_minute'", NumberPicker.class);
    target.mDateTimeTabView = Utils.findRequiredViewAsType(source, R.id.dateTimeTabView, "field 'mDateTimeTabView'", DateTimeTabView.class);
    View view;
    // A single lookup serves both the btn_action field and the openOptions click. The view is then
    // cast to Button, and the description string names both uses in a failure message.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_action' and method 'openOptions'");
    target.btn_action = Utils.castView(view, R.id.action_button, "field 'btn_action'", Button.class);
    // Kept here so unbind can remove the click listener after it has already set target.btn_action
    // to null.
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openOptions();
      }
    });
  }

  @Override
  public void unbind() {
    BaseReservationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.np_date = null;
    target.np_hour = null;
    target.np_minute = null;
    target.mDateTimeTabView = null;
    target.btn_action = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
