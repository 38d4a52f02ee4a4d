/*
 * Connects a SimpleMobileController2 to views found under a source view: the constructor looks up
 * each required view by id, casts it to the expected type and stores it in the target's fields,
 * and unbind sets those fields back to null. Each binding can be unbound once, because unbind
 * clears the stored target and throws if it finds it already cleared.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SimpleMobileController2_ViewBinding implements Unbinder {
  public SimpleMobileController2 target;

  @UiThread
  public SimpleMobileController2_ViewBinding(SimpleMobileController2 target, View source) {
    this.target = target;

    target.v_key_result = Utils.findRequiredViewAsType(source, R.id.v_key_result, "field 'v_key_result'", FrameLayout.class);
    target.v_status = Utils.findRequiredViewAsType(source, R.id.v_status, "field 'v_status'", FrameLayout.class);
    target.cv_key_result = Utils.findRequiredViewAsType(source, R.id.cv_key_result, "field 'cv_key_result'", CardView.class);
    target.cv_status = Utils.findRequiredViewAsType(source, R.id.cv_status, "field 'cv_status'", CardView.class);
    target.tv_key_result = Utils.findRequiredViewAsType(source, R.id.tv_key_result, "field 'tv_key_result'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    // The three action groups are gathered in the order emergency, open, lock, so index 0 of
    // mActionViews is the emergency group; listFilteringNull drops null entries from the array
    // before it builds the list.
    target.mActionViews = Utils.listFilteringNull(new ViewGroup[] {
        Utils.findRequiredViewAsType(source, R.id.emergency, "field 'mActionViews'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.open, "field 'mActionViews'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.lock, "field 'mActionViews'", ViewGroup.class),
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMobileController2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_key_result = null;
    target.v_status = null;
    target.cv_key_result = null;
    target.cv_status = null;
    target.tv_key_result = null;
    target.tv_status = null;
    target.mActionViews = null;
  }
}
