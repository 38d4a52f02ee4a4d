/*
 * Binds ProfileSettingsActivity's views to its fields by id and connects the edit and sign-out
 * buttons, and undoes all of it in unbind. The constructor lets the parent binding run first, then
 * fills each field with a required lookup that throws if the view is missing or has the wrong
 * type. The two button views are kept so unbind can remove their listeners before clearing the
 * parent's bindings.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;

public class ProfileSettingsActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  public ProfileSettingsActivity target;

  public View editProfileView;

  public View signoutView;

  @UiThread
  public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target, View source) {
    super(target, source);
    this.target = target;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.rv_settings = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rv_settings'", RecyclerView.class);
    target.rv_alarms = Utils.findRequiredViewAsType(source, R.id.alarm_recyclerview, "field 'rv_alarms'", RecyclerView.class);
    target.rv_wallets = Utils.findRequiredViewAsType(source, R.id.wallet_recyclerview, "field 'rv_wallets'", RecyclerView.class);
    target.v_cash = Utils.findRequiredView(source, R.id.cash_row, "field 'v_cash'");
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'iv_profile'", ImageView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'tv_id'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.email, "field 'tv_email'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'tv_name'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'tv_phone'", TextView.class);
    // The edit view is used both as btn_edit and as the click target. DebouncingOnClickListener
    // calls editProfile and drops repeat taps that arrive before the first tap is handled.
    View view = Utils.findRequiredView(source, R.id.edit_profile, "field 'btn_edit' and method 'editProfile'");
    target.btn_edit = Utils.castView(view, R.id.edit_profile, "field 'btn_edit'", ImageButton.class);
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfile();
      }
    });
    // Same pattern for sign-out, whose click opens the confirmation dialog.
    view = Utils.findRequiredView(source, R.id.signout_btn, "field 'btn_signout' and method 'showSignoutDialog'");
    target.btn_signout = Utils.castView(view, R.id.signout_btn, "field 'btn_signout'", TextView.class);
    signoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSignoutDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSettingsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mAppBarLayout = null;
    target.rv_settings = null;
    target.rv_alarms = null;
    target.rv_wallets = null;
    target.v_cash = null;
    target.iv_profile = null;
    target.tv_id = null;
    target.tv_email = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.btn_edit = null;
    target.btn_signout = null;

    // The click listeners are removed so the detached views can no longer call into the activity.
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    signoutView.setOnClickListener(null);
    signoutView = null;

    super.unbind();
  }
}
