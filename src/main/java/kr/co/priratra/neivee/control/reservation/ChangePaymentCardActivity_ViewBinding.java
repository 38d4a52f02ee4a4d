/*
 * Connects ChangePaymentCardActivity to its layout. The constructor puts the required recycler
 * view into mRecyclerView and attaches debounced click listeners, so action_done calls update and
 * action_cancel calls cancel. unbind reverses each step and may run only once.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class ChangePaymentCardActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public ChangePaymentCardActivity target;

  public View viewDone;

  public View viewCancel;

  @UiThread
  public ChangePaymentCardActivity_ViewBinding(final ChangePaymentCardActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // mRecyclerView must be set here before the activity's initToolbar uses it; a view missing
    // from the layout fails at this lookup.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_done, "method 'update'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePaymentCardActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The listeners are removed so the views no longer keep a reference to the activity.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    // The base binding is released last.
    super.unbind();
  }
}
