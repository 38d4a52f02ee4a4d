/*
 * Looks up the required R.id.cb_prefix view in the row as an AppCompatCheckBox and stores it in
 * the holder; unbind nulls that field and the target, and throws if called again.
 */
package kr.co.priratra.neivee.control.start.signup.creditcard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CardListAdapter$CardViewHolder_ViewBinding implements Unbinder {
  public CardListAdapter.CardViewHolder target;

  @UiThread
  public CardListAdapter$CardViewHolder_ViewBinding(CardListAdapter.CardViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming cb_prefix, if the row lacks that id or the view is not that checkbox class.
    target.cb_prefix = Utils.findRequiredViewAsType(source, R.id.cb_prefix, "field 'cb_prefix'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardListAdapter.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_prefix = null;
  }
}
