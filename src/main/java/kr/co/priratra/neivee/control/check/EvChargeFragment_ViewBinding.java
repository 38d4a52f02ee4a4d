/*
 * Wires the manual button of EvChargeFragment to showManual through a debouncing click listener,
 * and detaches that listener on unbind.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class EvChargeFragment_ViewBinding implements Unbinder {
  public EvChargeFragment target;
  public View manualButton;

  @UiThread
  public EvChargeFragment_ViewBinding(final EvChargeFragment target, View source) {
    this.target = target;
    manualButton = Utils.findRequiredView(source, R.id.action_manual, "method 'showManual'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens the manual activity
    // once.
    manualButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.showManual();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops the button from referring to the fragment captured in it.
    manualButton.setOnClickListener(null);
    manualButton = null;
  }
}
