/*
 * Looks up the total text and details button of a WalletHistoryAdapter.HeaderViewHolder in the
 * header view and sets them to null on unbind. Lookups are optional, but
 * WalletHistoryAdapter.onBindViewHolder uses both fields without checks, so the header layout must
 * contain both ids.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class WalletHistoryAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public WalletHistoryAdapter.HeaderViewHolder target;

  @UiThread
  public WalletHistoryAdapter$HeaderViewHolder_ViewBinding(
      WalletHistoryAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.tv_total = Utils.findOptionalViewAsType(source, R.id.total,
        "field 'tv_total'", TextView.class);
    target.btn_details = Utils.findOptionalViewAsType(source, R.id.btn_details,
        "field 'btn_details'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletHistoryAdapter.HeaderViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total = null;
    target.btn_details = null;
  }
}
