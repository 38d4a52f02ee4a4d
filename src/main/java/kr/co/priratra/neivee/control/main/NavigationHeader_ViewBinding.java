/*
 * Wires NavigationHeader to its layout: the constructor looks up each required view, stores it in
 * the header's public fields, and installs debouncing click listeners on the spot label and the
 * sign-in and sign-up buttons. The spot label's listener builds the spot popup lazily on the first
 * click and closes it when it is already showing. Otherwise it refreshes the adapter from the
 * header's spotDatas and shows the popup below the label. unbind reverses the wiring and may be
 * called only once.
 */
package kr.co.priratra.neivee.control.main;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.util.common.AppUtils;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.SpotData;

public class NavigationHeader_ViewBinding implements Unbinder {
  public NavigationHeader target;
  /**
   * Kept so unbind can detach the listeners set here.
   */
  public View tvCurrentSpotView;
  public View signinView;
  public View signupView;

  @UiThread
  public NavigationHeader_ViewBinding(NavigationHeader target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, so the layout must contain each of
    // these views.
    target.v_profile_layout = Utils.findRequiredView(source, R.id.profile_layer, "field 'v_profile_layout'");
    target.v_signin_layout = Utils.findRequiredView(source, R.id.signin_layer, "field 'v_signin_layout'");
    target.v_spot_layout = Utils.findRequiredView(source, R.id.spot_selector_layout, "field 'v_spot_layout'");
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'iv_profile'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.no_profile, "field 'tv_empty'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_current_spot, "field 'tv_current_spot' and method 'onCurrentSpotClicked'");
    target.tv_current_spot = Utils.castView(view, R.id.tv_current_spot, "field 'tv_current_spot'", TextView.class);
    tvCurrentSpotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The popup and its list are built once; a later click while the popup is open only closes
        // it.
        if(target.spotPopup == null || target.spotList == null) {
          View v = View.inflate(target.activity, R.layout.view_spot_popup_list, null);
          target.spotList = v.findViewById(R.id.recyclerview);
          target.spotList.setLayoutManager(new LinearLayoutManager(target.activity));
          target.spotList.setHasFixedSize(true);
          // An existing adapter is reused so its state survives rebuilding the popup.
          if(target.spotAdapter == null) {
            target.spotAdapter = new SpotListAdapter();
          }

          target.spotAdapter.setSelectedSpotId(target.selectedSpotId);
          // Picks go to the header's onTimeSelected, and add-spot clicks go to onAddSpotClicked.
          target.spotAdapter.spotSelectedListener = target;
          target.spotAdapter.addSpotClickListener = target::onAddSpotClicked;
          target.spotList.setAdapter(target.spotAdapter);
          target.spotPopup = new PopupWindow(v);
          int[] viewLocation = new int[2];
          target.tv_current_spot.getLocationOnScreen(viewLocation);
          // For example, with DensityUtils.getScreenHeight giving 1920, a label top of 300 and a
          // label height of 60, the popup is 1560 px tall.
          int availableHeight = target.tv_current_spot.getMeasuredHeight();
          // Before the header is measured its width is 0, so the screen width minus the action bar
          // height is used instead.
          int popupWidth = target.rootView.getMeasuredWidth();
          if(popupWidth <= 0) {
            popupWidth = DensityUtils.getScreenWidth(target.activity) - AppUtils.actionBarHeight(target.activity);
          }

          target.spotPopup.setWidth(popupWidth);
          // popup fills the screen below the current spot text
          target.spotPopup.setHeight(DensityUtils.getScreenHeight(target.activity) - viewLocation[1] - availableHeight);
          target.spotPopup.setOutsideTouchable(true);
          target.spotPopup.setFocusable(true);
          // A transparent background, together with the outside-touchable and focusable flags,
          // lets a touch outside the popup close it.
          target.spotPopup.setBackgroundDrawable(new ColorDrawable(0));
          // Every dismissal, including one from an outside touch, clears the label's selected
          // state.
          target.spotPopup.setOnDismissListener(() -> target.deselectSpotText());
        }
        else if(target.spotPopup.isShowing()) {
          target.dismissPopup();
          return;
        }

        // The adapter list is refilled on every opening, so the popup reflects the latest
        // bindUser.
        List<SpotData> spotDatas = target.spotDatas;
        target.spotAdapter.spots.clear();
        target.spotAdapter.spots.addAll(spotDatas);
        target.spotAdapter.notifyDataSetChanged();
        // The label stays selected while the popup is open.
        target.tv_current_spot.setSelected(true);
        target.spotPopup.showAsDropDown(target.tv_current_spot, 0, 0);
      }
    });
    target.v_add_spot = Utils.findRequiredView(source, R.id.add_spot, "field 'v_add_spot'");
    View signin = Utils.findRequiredView(source, R.id.signin, "method \'onButtonClicked\'");
    this.signinView = signin;
    signin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClicked(clicked);
      }
    });
    // Both buttons route to onButtonClicked, which tells them apart by id.
    View signup = Utils.findRequiredView(source, R.id.signup, "method \'onButtonClicked\'");
    this.signupView = signup;
    signup.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationHeader target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;
    target.v_profile_layout = null;
    target.v_signin_layout = null;
    target.v_spot_layout = null;
    target.iv_profile = null;
    target.tv_empty = null;
    target.tv_current_spot = null;
    target.v_add_spot = null;
    this.tvCurrentSpotView.setOnClickListener(null);
    this.tvCurrentSpotView = null;
    this.signinView.setOnClickListener(null);
    this.signinView = null;
    this.signupView.setOnClickListener(null);
    this.signupView = null;
  }
}
