/*
 * Fills MobileControlActivity2's view fields from the given layout and attaches click listeners to
 * only two of them: the return button calls onReturn and the defect button calls reportDefect.
 * Every lookup is required, so a layout missing any id fails in the constructor. unbind nulls
 * every field it set, detaches both listeners and then unbinds the parent.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.control.reservation.SimpleTimesTableLayout2;

public class MobileControlActivity2_ViewBinding extends AppbarActivity_ViewBinding
{
  public MobileControlActivity2 target;

  /**
   * Kept as a plain View so unbind can remove its listener; the activity's btn_return refers to
   * the same view cast to Button.
   */
  public View returnButton;

  public View reportDefectButton;

  @UiThread
  public MobileControlActivity2_ViewBinding(MobileControlActivity2 target, View source)
  {
    super(target, source);

    this.target = target;

    // Required here, so cdl_content is never null after binding, unlike the optional lookup in the
    // drawer binding.
    target.cdl_content = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'cdl_content'", CoordinatorLayout.class);
    target.mTimesView = Utils.findRequiredViewAsType(source, R.id.times_table, "field 'mTimesView'", SimpleTimesTableLayout2.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", TextView.class);
    target.btn_predriving = Utils.findRequiredViewAsType(source, R.id.btn_predriving, "field 'btn_predriving'", Button.class);
    View view;
    // The view is found once, then castView checks that it is a Button before storing it, so the
    // field and the listener's view are the same object.
    returnButton = Utils.findRequiredView(source, R.id.btn_return, "field 'btn_return' and method 'onReturn'");
    target.btn_return = Utils.castView(returnButton, R.id.btn_return, "field 'btn_return'", Button.class);
    view = returnButton;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onReturn();
      }
    });
    reportDefectButton = Utils.findRequiredView(source, R.id.btn_report_defect, "field 'btn_report_defect' and method 'reportDefect'");
    target.btn_report_defect = Utils.castView(reportDefectButton, R.id.btn_report_defect, "field 'btn_report_defect'", Button.class);
    view = reportDefectButton;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.reportDefect();
      }
    });
    // btn_show_ev_info receives no listener in this binding.
    target.btn_show_ev_info = Utils.findRequiredViewAsType(source, R.id.btn_show_ev_info, "field 'btn_show_ev_info'", Button.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
    target.mController = Utils.findRequiredViewAsType(source, R.id.bottom_option_layout, "field 'mController'", SimpleMobileController2.class);
    // Groups the location, time change and guidebook views in that order. All three lookups are
    // required, so null filtering always leaves a list of three.
    target.mMidActions = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.location, "field 'mMidActions'"), Utils.findRequiredView(source, R.id.time_change, "field 'mMidActions'"), Utils.findRequiredView(source, R.id.guidebook, "field 'mMidActions'")});
  }

  @Override
  public void unbind()
  {
    // A second unbind finds target null and throws.
    MobileControlActivity2 target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cdl_content = null;
    target.mTimesView = null;
    target.tv_status = null;
    target.tv_model = null;
    target.tv_number = null;
    target.btn_more = null;
    target.btn_predriving = null;
    target.btn_return = null;
    target.btn_report_defect = null;
    target.btn_show_ev_info = null;
    target.tv_desc = null;
    target.mController = null;
    target.mMidActions = null;

    // Only the two views with listeners need detaching; the rest were fields and are already
    // nulled above.
    returnButton.setOnClickListener(null);
    returnButton = null;

    reportDefectButton.setOnClickListener(null);
    reportDefectButton = null;

    super.unbind();
  }
}
