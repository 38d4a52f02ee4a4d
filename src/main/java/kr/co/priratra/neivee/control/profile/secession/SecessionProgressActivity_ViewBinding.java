/*
 * Connects SecessionProgressActivity to its layout. The constructor finds each required view by id
 * and stores the pager, action rows, buttons and checkbox in the activity's fields. It also
 * attaches debounced click listeners that call onAction, secession, skipRefund, getRefund and
 * cancel. The clicked views are kept here so unbind can remove their listeners; unbind clears the
 * activity's fields, then the base binding, and may run only once.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class SecessionProgressActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  public SecessionProgressActivity target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  public View viewActionButton;

  public View viewActionSecession;

  public View viewActionSkip;

  public View viewActionReqRefund;

  public View viewActionCancel;

  @UiThread
  public SecessionProgressActivity_ViewBinding(final SecessionProgressActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", SwipeOptionalViewPager.class);
    target.v_refund_actions = Utils.findRequiredView(source, R.id.v_refund_actions, "field 'v_refund_actions'");
    target.v_final_actions = Utils.findRequiredView(source, R.id.v_final_actions, "field 'v_final_actions'");
    // The same view serves as btn_next and as the onAction click target; castView checks that it
    // is a Button.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_next' and method 'onAction'");
    target.btn_next = Utils.castView(view, R.id.action_button, "field 'btn_next'", Button.class);
    viewActionButton = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one it already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_secession, "field 'btn_secession' and method 'secession'");
    target.btn_secession = Utils.castView(view, R.id.action_secession, "field 'btn_secession'", Button.class);
    viewActionSecession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secession();
      }
    });
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", AppCompatCheckBox.class);
    // Skip, refund and cancel have no activity field; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.action_skip, "method 'skipRefund'");
    viewActionSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipRefund();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_req_refund, "method 'getRefund'");
    viewActionReqRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRefund();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_cancel, "method 'cancel'");
    viewActionCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    SecessionProgressActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.v_refund_actions = null;
    target.v_final_actions = null;
    target.btn_next = null;
    target.btn_secession = null;
    target.cb_agree = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    viewActionButton.setOnClickListener(null);
    viewActionButton = null;
    viewActionSecession.setOnClickListener(null);
    viewActionSecession = null;
    viewActionSkip.setOnClickListener(null);
    viewActionSkip = null;
    viewActionReqRefund.setOnClickListener(null);
    viewActionReqRefund = null;
    viewActionCancel.setOnClickListener(null);
    viewActionCancel = null;

    super.unbind();
  }
}
