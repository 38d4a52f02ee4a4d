package kr.co.priratra.neivee.control.main;

import android.view.View;

import androidx.annotation.UiThread;

import c.c.b_2;
import c.c.d_2;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

/**
 * Wires only two click handlers and binds no fields on the activity, so a() has no activity fields
 * to clear.
 */
public class EvChargeInfoActivity_ViewBinding extends AppbarActivity_ViewBinding
{
  public EvChargeInfoActivity target;

  public View stationButton;
  public View manualButton;

  @UiThread
  public EvChargeInfoActivity_ViewBinding(EvChargeInfoActivity target, View source)
  {
    super(target, source);

    this.target = target;

    View view;
    stationButton = d_2.a(source, R.id.btn_location, "method 'showStation'");
    view = stationButton;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v)
      {
        target.showStation();
      }
    });
    manualButton = d_2.a(source, R.id.btn_see, "method 'showManual'");
    view = manualButton;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v)
      {
        target.showManual();
      }
    });
  }

  /**
   * Unbinds only once: after the first call target is null and a repeat throws. Listeners are
   * removed before the references are dropped, and the parent binding is unbound last.
   */
  @Override
  public void a()
  {
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    stationButton.setOnClickListener(null);
    stationButton = null;
    manualButton.setOnClickListener(null);
    manualButton = null;

    super.a();
  }
}
