/*
 * Looks up the description, date, amount and icon views of a WalletHistoryAdapter.DetailViewHolder
 * and sets them to null on unbind. The field names differ from the layout ids, for example tv_desc
 * comes from R.id.desc. Lookups are optional, but DetailViewHolder.bind uses these fields
 * unchecked, so the row layout must provide each id.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class WalletHistoryAdapter$DetailViewHolder_ViewBinding implements Unbinder {
  public WalletHistoryAdapter.DetailViewHolder target;

  @UiThread
  public WalletHistoryAdapter$DetailViewHolder_ViewBinding(
      WalletHistoryAdapter.DetailViewHolder target, View source) {
    this.target = target;

    target.tv_desc = Utils.findOptionalViewAsType(source, R.id.desc,
        "field 'tv_desc'", TextView.class);
    target.tv_date = Utils.findOptionalViewAsType(source, R.id.date,
        "field 'tv_date'", TextView.class);
    target.tv_amount = Utils.findOptionalViewAsType(source, R.id.amount,
        "field 'tv_amount'", TextView.class);
    target.iv_icon = Utils.findOptionalViewAsType(source, R.id.icon,
        "field 'iv_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletHistoryAdapter.DetailViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_desc = null;
    target.tv_date = null;
    target.tv_amount = null;
    target.iv_icon = null;
  }
}
