/*
 * Wires a PayingUnpaidActivity to its layout. The constructor looks up each required view in the
 * source view and stores it in the activity's fields. It also gives the change-card and checkout
 * buttons debounced click listeners that call the matching handlers on the activity. unbind
 * reverses this: it nulls the activity's fields, detaches both listeners, then lets the parent
 * binding clear its own views. A second unbind finds target already null and throws.
 */
package kr.co.priratra.neivee.control.reservation.unpaid;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class PayingUnpaidActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; its being null is what marks the bindings as
   * cleared.
   */
  public PayingUnpaidActivity target;

  /**
   * Kept here so unbind can still reach this view to detach its listener after the activity field
   * pointing to it has been nulled.
   */
  public View changeCardView;

  public View checkoutView;

  @UiThread
  public PayingUnpaidActivity_ViewBinding(final PayingUnpaidActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the method, so if the view is missing from the
    // layout the failure says which binding needed it.
    view = Utils.findRequiredView(source, R.id.btn_change_card, "field 'btn_change_card' and method 'onClickedChangeCard'");
    target.btn_change_card = Utils.castView(view, R.id.btn_change_card, "field 'btn_change_card'", Button.class);
    changeCardView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // processed, so a fast double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedChangeCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_checkout, "field 'btn_checkout' and method 'onClickedCheckout'");
    target.btn_checkout = Utils.castView(view, R.id.action_checkout, "field 'btn_checkout'", Button.class);
    checkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCheckout();
      }
    });
    // The view is cast to UnpaidTableLayout, so the layout must declare that class at this id or
    // binding fails here.
    target.tbl_charges = Utils.findRequiredViewAsType(source, R.id.charge_table, "field 'tbl_charges'", UnpaidTableLayout.class);
    target.tv_total_unpaid = Utils.findRequiredViewAsType(source, R.id.tv_total_unpaid, "field 'tv_total_unpaid'", TextView.class);
    target.tv_card_name = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tv_card_name'", TextView.class);
    target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", TextView.class);
    target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
    target.tv_reservation_item = Utils.findRequiredViewAsType(source, R.id.tv_reservation_item, "field 'tv_reservation_item'", TextView.class);
  }

  @Override
  public void unbind() {
    PayingUnpaidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_change_card = null;
    target.btn_checkout = null;
    target.tbl_charges = null;
    target.tv_total_unpaid = null;
    target.tv_card_name = null;
    target.tv_card_number = null;
    target.tv_car = null;
    target.tv_reservation_item = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures the activity and would otherwise stay attached to the view.
    changeCardView.setOnClickListener(null);
    changeCardView = null;
    checkoutView.setOnClickListener(null);
    checkoutView = null;

    // Parent cleanup runs last, after this class has released its own references.
    super.unbind();
  }
}
