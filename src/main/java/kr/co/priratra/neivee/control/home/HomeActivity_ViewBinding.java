/*
 * Binds HomeActivity's toolbar, scheduler, key panel, "reserve now" views and two debounced click
 * handlers. The parent binding runs first, so the drawer fields exist before these are set. unbind
 * clears these fields and listeners, then calls the parent last.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;
import kr.co.priratra.neivee.control.reservation.SchedulerTopView;

public class HomeActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
  /**
   * Separate from the parent binding's own target reference, so each level can clear its reference
   * independently.
   */
  public HomeActivity target5;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  public View channelView;
  public View remindView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    // Must come first: the parent binds the drawer views this activity extends.
    super(target, source);

    this.target5 = target;

    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.mSchedulerTopView = Utils.findRequiredViewAsType(source, R.id.scheduler, "field 'mSchedulerTopView'", SchedulerTopView.class);
    target.mBottomKeyController = Utils.findRequiredViewAsType(source, R.id.mobile_key_layout, "field 'mBottomKeyController'", BottomKeyController2.class);
    // One view serves as both the btn_channelIo field and the launchHelp click target.
    View view = Utils.findRequiredView(source, R.id.btn_channelio, "field 'btn_channelIo' and method 'launchHelp'");
    target.btn_channelIo = Utils.castView(view, R.id.btn_channelio, "field 'btn_channelIo'", ImageButton.class);
    this.channelView = view;
    // A debounced listener drops rapid repeat taps, so launchHelp does not run twice for a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchHelp();
      }
    });

    target.ctv_reserve_now = Utils.findRequiredViewAsType(source, R.id.ctv_reserve_now, "field 'ctv_reserve_now'", CheckedTextView.class);
    target.v_now_info = Utils.findRequiredViewAsType(source, R.id.v_now_info, "field 'v_now_info'", TextView.class);
    // This view has no field, only a click binding to addRemainedProfiles.
    view = Utils.findRequiredView(source, R.id.action_remind, "method 'addRemainedProfiles'");
    this.remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRemainedProfiles();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target5;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target5 = null;

    target.collapsing_toolbar = null;
    target.mSchedulerTopView = null;
    target.mBottomKeyController = null;
    target.btn_channelIo = null;
    target.ctv_reserve_now = null;
    target.v_now_info = null;

    // Detaches the listeners so the views no longer hold the activity through them.
    this.channelView.setOnClickListener(null);
    this.channelView = null;
    this.remindView.setOnClickListener(null);
    this.remindView = null;

    // Runs after the child's cleanup, mirroring the order used at bind time.
    super.unbind();
  }
}
