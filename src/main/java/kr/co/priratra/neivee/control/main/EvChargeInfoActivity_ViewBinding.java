/*
 * Attaches click listeners to the station and manual buttons in the given layout, forwarding them
 * to showStation and showManual. unbind detaches both listeners and can run only once.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class EvChargeInfoActivity_ViewBinding extends AppbarActivity_ViewBinding
{
  public EvChargeInfoActivity target;

  /**
   * Only the button views are held here; the activity receives no fields from this binding.
   */
  public View stationButton;
  public View manualButton;

  @UiThread
  public EvChargeInfoActivity_ViewBinding(EvChargeInfoActivity target, View source)
  {
    super(target, source);

    this.target = target;

    View view;
    stationButton = Utils.findRequiredView(source, R.id.btn_location, "method 'showStation'");
    view = stationButton;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showStation();
      }
    });
    manualButton = Utils.findRequiredView(source, R.id.btn_see, "method 'showManual'");
    view = manualButton;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showManual();
      }
    });
  }

  @Override
  public void unbind()
  {
    // The target field is checked and cleared directly, without a local copy; this works because
    // target is not read again afterwards.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    stationButton.setOnClickListener(null);
    stationButton = null;
    manualButton.setOnClickListener(null);
    manualButton = null;

    super.unbind();
  }
}
