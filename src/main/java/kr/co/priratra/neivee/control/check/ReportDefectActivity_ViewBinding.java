/*
 * Binds the activity's done button: it finds the required action_button view, stores it as
 * btn_done and routes its clicks through a debouncing listener to done, which goes back. unbind
 * clears the field and the listener before the base binding is unbound.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class ReportDefectActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public ReportDefectActivity activity;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  public View doneView;

  @UiThread
  public ReportDefectActivity_ViewBinding(final ReportDefectActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_done' and method 'done'");
    activity.btn_done = Utils.castView(view, R.id.action_button, "field 'btn_done'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.done();
      }
    });
  }

  @Override
  public void unbind() {
    ReportDefectActivity activity = this.activity;
    // Unbinding twice throws, because the first call cleared the reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.btn_done = null;

    doneView.setOnClickListener(null);
    doneView = null;

    super.unbind();
  }
}
