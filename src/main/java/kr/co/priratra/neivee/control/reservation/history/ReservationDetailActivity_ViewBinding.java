/*
 * Finds ReservationDetailActivity's bottom menu, two lists, table rows and text views by ID, and
 * connects three click targets to the activity's showDefects, cancel and changeTimes methods. The
 * three clickable views are kept in fields so unbind can remove their listeners; the other views
 * are reached only through the activity. Each lookup throws if a required ID is missing or has
 * another type, and unbind throws if called twice.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class ReservationDetailActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public ReservationDetailActivity target;

  /**
   * Kept only so that unbind can detach its listener; the same view is also bound as v_defect.
   */
  public View defectsView;

  public View cancelButton;

  public View changeTimesButton;

  @UiThread
  public ReservationDetailActivity_ViewBinding(ReservationDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Field and ID names differ here: bottom_menu fills v_bottom and list_charges fills
    // rv_charges. v_bottom stays a plain View because no type is requested.
    target.v_bottom = Utils.findRequiredView(source, R.id.bottom_menu, "field 'v_bottom'");
    target.rv_charges = Utils.findRequiredViewAsType(source, R.id.list_charges, "field 'rv_charges'", RecyclerView.class);
    target.rv_checkouts = Utils.findRequiredViewAsType(source, R.id.list_checkouts, "field 'rv_checkouts'", RecyclerView.class);
    View view;
    // The defects view is looked up once and then cast to LinearLayout, because the same View both
    // fills v_defect and receives the click listener.
    view = Utils.findRequiredView(source, R.id.defects_layout, "field 'v_defect' and method 'showDefects'");
    target.v_defect = Utils.castView(view, R.id.defects_layout, "field 'v_defect'", LinearLayout.class);
    defectsView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the main thread has
    // processed the current one, which keeps a double tap from running showDefects twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDefects();
      }
    });
    target.tr_cancel = Utils.findRequiredViewAsType(source, R.id.row_cancel, "field 'tr_cancel'", TableRow.class);
    target.tr_interval = Utils.findRequiredViewAsType(source, R.id.row_interval, "field 'tr_interval'", TableRow.class);
    target.tr_conditions = Utils.findRequiredViewAsType(source, R.id.row_conditions, "field 'tr_conditions'", TableRow.class);
    target.tr_earnings = Utils.findRequiredViewAsType(source, R.id.row_earnings, "field 'tr_earnings'", TableRow.class);
    // tr_penalty is bound as a LinearLayout, not a TableRow like the other rows.
    target.tr_penalty = Utils.findRequiredViewAsType(source, R.id.row_penalty, "field 'tr_penalty'", LinearLayout.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'tv_start'", TextView.class);
    target.tv_start_extension = Utils.findRequiredViewAsType(source, R.id.start_extension, "field 'tv_start_extension'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'tv_end'", TextView.class);
    target.tv_end_extension = Utils.findRequiredViewAsType(source, R.id.end_extension, "field 'tv_end_extension'", TextView.class);
    target.tv_total_charge = Utils.findRequiredViewAsType(source, R.id.total_charge, "field 'tv_total_charge'", TextView.class);
    target.tv_spot = Utils.findRequiredViewAsType(source, R.id.spot, "field 'tv_spot'", TextView.class);
    target.tv_parkinglot = Utils.findRequiredViewAsType(source, R.id.parkinglot, "field 'tv_parkinglot'", TextView.class);
    target.tv_user_defects = Utils.findRequiredViewAsType(source, R.id.defects_added, "field 'tv_user_defects'", TextView.class);
    // The cancel and change-times buttons have no field in the activity; only their click handlers
    // are connected.
    view = Utils.findRequiredView(source, R.id.action_cancel, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_change_times, "method 'changeTimes'");
    changeTimesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTimes();
      }
    });
  }

  @Override
  public void unbind() {
    ReservationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_bottom = null;
    target.rv_charges = null;
    target.rv_checkouts = null;
    target.v_defect = null;
    target.tr_cancel = null;
    target.tr_interval = null;
    target.tr_conditions = null;
    target.tr_earnings = null;
    target.tr_penalty = null;
    target.tv_start = null;
    target.tv_start_extension = null;
    target.tv_end = null;
    target.tv_end_extension = null;
    target.tv_total_charge = null;
    target.tv_spot = null;
    target.tv_parkinglot = null;
    target.tv_user_defects = null;

    // Listeners are removed before the references are dropped, so a click after unbind cannot
    // reach the activity's methods.
    defectsView.setOnClickListener(null);
    defectsView = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    changeTimesButton.setOnClickListener(null);
    changeTimesButton = null;

    super.unbind();
  }
}
