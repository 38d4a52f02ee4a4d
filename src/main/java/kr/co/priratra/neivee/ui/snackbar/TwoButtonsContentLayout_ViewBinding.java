/*
 * Binds a TwoButtonsContentLayout's message and two action fields to views found by id in the
 * given source view, and clears them again on unbind.
 */
package kr.co.priratra.neivee.ui.snackbar;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class TwoButtonsContentLayout_ViewBinding implements Unbinder {
  public TwoButtonsContentLayout target;

  @UiThread
  public TwoButtonsContentLayout_ViewBinding(TwoButtonsContentLayout target, View source) {
    this.target = target;

    // Optional lookups store null for a missing id rather than throwing.
    target.mMessageView = Utils.findOptionalViewAsType(source, R.id.snackbar_text, "field 'mMessageView'", TextView.class);
    target.mActionView = Utils.findOptionalViewAsType(source, R.id.snackbar_action, "field 'mActionView'", Button.class);
    target.mSecondActionView = Utils.findOptionalViewAsType(source, R.id.snackbar_second_action, "field 'mSecondActionView'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoButtonsContentLayout target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageView = null;
    target.mActionView = null;
    target.mSecondActionView = null;
  }
}
