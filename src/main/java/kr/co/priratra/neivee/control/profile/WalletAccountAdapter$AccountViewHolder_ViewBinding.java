/*
 * Looks up the five row views of a WalletAccountAdapter.AccountViewHolder inside its item view and
 * stores them in the holder's public fields, then sets them back to null on unbind. Each lookup is
 * optional, so an id missing from the row layout leaves that field null instead of throwing.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class WalletAccountAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  public WalletAccountAdapter.AccountViewHolder target;

  @UiThread
  public WalletAccountAdapter$AccountViewHolder_ViewBinding(
      WalletAccountAdapter.AccountViewHolder target, View source) {
    this.target = target;

    target.tv_label = Utils.findOptionalViewAsType(source, R.id.tv_label,
        "field 'tv_label'", TextView.class);
    target.tv_name = Utils.findOptionalViewAsType(source, R.id.tv_name,
        "field 'tv_name'", TextView.class);
    target.top_line = Utils.findOptionalViewAsType(source, R.id.top_line,
        "field 'top_line'", View.class);
    target.mid_line = Utils.findOptionalViewAsType(source, R.id.mid_line,
        "field 'mid_line'", View.class);
    target.final_line = Utils.findOptionalViewAsType(source, R.id.final_line,
        "field 'final_line'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletAccountAdapter.AccountViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the holder.
    this.target = null;

    target.tv_label = null;
    target.tv_name = null;
    target.top_line = null;
    target.mid_line = null;
    target.final_line = null;
  }
}
