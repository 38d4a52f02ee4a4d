/*
 * Looks up the nine detail text views of WalletAccountInfoActivity in its content view, after the
 * AppbarActivity base binding has done its own lookups. unbind clears these views again. Lookups
 * are optional, so an id missing from the layout leaves a null field. showWalletDetails writes to
 * every one of these views without null checks, so the layout must provide each id.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class WalletAccountInfoActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public WalletAccountInfoActivity target;

  @UiThread
  public WalletAccountInfoActivity_ViewBinding(WalletAccountInfoActivity target, View source) {
    // The base binding runs first, so its fields exist before this class's fields are set.
    super(target, source);

    this.target = target;

    target.tv_wallet_name = Utils.findOptionalViewAsType(source, R.id.tv_wallet_name,
        "field 'tv_wallet_name'", TextView.class);
    target.tv_recurring_date = Utils.findOptionalViewAsType(source, R.id.tv_recurring_date,
        "field 'tv_recurring_date'", TextView.class);
    target.tv_recurring_charge = Utils.findOptionalViewAsType(source, R.id.tv_recurring_charge,
        "field 'tv_recurring_charge'", TextView.class);
    target.tv_real_payment = Utils.findOptionalViewAsType(source, R.id.tv_real_payment,
        "field 'tv_real_payment'", TextView.class);
    target.tv_payment_card = Utils.findOptionalViewAsType(source, R.id.tv_payment_card,
        "field 'tv_payment_card'", TextView.class);
    target.tv_payment_type = Utils.findOptionalViewAsType(source, R.id.tv_payment_type,
        "field 'tv_payment_type'", TextView.class);
    target.tv_charge_limit = Utils.findOptionalViewAsType(source, R.id.tv_charge_limit,
        "field 'tv_charge_limit'", TextView.class);
    target.tv_goal_remained = Utils.findOptionalViewAsType(source, R.id.tv_goal_remained,
        "field 'tv_goal_remained'", TextView.class);
    target.tv_credit_achieved = Utils.findOptionalViewAsType(source, R.id.tv_credit_achieved,
        "field 'tv_credit_achieved'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletAccountInfoActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_wallet_name = null;
    target.tv_recurring_date = null;
    target.tv_recurring_charge = null;
    target.tv_real_payment = null;
    target.tv_payment_card = null;
    target.tv_payment_type = null;
    target.tv_charge_limit = null;
    target.tv_goal_remained = null;
    target.tv_credit_achieved = null;

    // Teardown runs in the reverse order of the constructor: this class's fields are cleared
    // first, then the base binding.
    super.unbind();
  }
}
