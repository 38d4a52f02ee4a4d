/*
 * Looks up the reason list's RecyclerView by id into the fragment's rv_list, which initViews
 * needs, and nulls it again on unbind, which throws if called a second time.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReasonsCheckFragment_ViewBinding implements Unbinder {
  public ReasonsCheckFragment target;

  @UiThread
  public ReasonsCheckFragment_ViewBinding(ReasonsCheckFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or has another
    // type.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReasonsCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
  }
}
