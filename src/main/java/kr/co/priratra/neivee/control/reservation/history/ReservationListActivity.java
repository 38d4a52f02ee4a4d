/*
 * Hosts a drawer-menu screen with two pager tabs, reservations and waitings, managed by a tabs
 * controller that initToolbar creates. The controller fills its pager adapter with one list
 * fragment, given a null status argument, and one waiting fragment. onCreate can jump to the
 * second tab when the screen is launched with a flag. The selected tab index is saved into the
 * state bundle.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.constant.DrawerMenu;
import app.reservation.ui.history.ReservationListFragment;
import app.reservation.ui.history.ReservationWaitingFragment;
import app.ui.pager.FragmentListPagerAdapter;
import app.ui.pager.PagerItem;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.tabs.TabsStateController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;

public class ReservationListActivity extends DrawerMenuActivity {

  public TabsStateController tabsController;

  @Override
  @NonNull
  public String getScreenName() {
    return getString(R.string.fb_sc_reservation_list);
  }

  @Override
  public DrawerMenu getCurrentTab() {
    return DrawerMenu.HISTORY;
  }

  public int getCurrentTabIndex() {
    return getCouponBadgeCount();
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);

    // savedInstanceState is handed to the controller; the anonymous subclass supplies the pager
    // adapter and its two tabs.
    tabsController = new TabsStateController(this, savedInstanceState) {
      @Override
      public void bindAdapter(FragmentListPagerAdapter pagerAdapter) {
        Bundle pastArgs = new Bundle();
        // The key is put with a null value, so the list fragment receives a status key that holds
        // no string.
        pastArgs.putString("status", null);
        pagerAdapter.addItems(
                new PagerItem(ReservationListFragment.class, pastArgs,
                        ReservationListActivity.this.getString(R.string.tab_reservations), 0),
                new PagerItem(ReservationWaitingFragment.class, new Bundle(),
                        ReservationListActivity.this.getString(R.string.tab_waitings), 0));
      }

      @Override
      public FragmentListPagerAdapter createAdapter() {
        return new FragmentListPagerAdapter(ReservationListActivity.this);
      }
    };
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_tabs;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the intent asks for it on first creation, the screen switches to the waitings tab at
    // index 1. The switch runs 100 ms after creation, posted on the looper of the thread that runs
    // onCreate.
    new Handler().postDelayed(()-> {
      // The jump happens only on a fresh start; on recreation savedInstanceState is non-null and
      // the tab is left as it was. A missing extra defaults to false.
      if (savedInstanceState == null && getIntent() != null
              && getIntent().getBooleanExtra("forward_reserv_list", false)) {
        tabsController.selectPage(1, true);
      }
    }, 100L);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Skipped when the controller was never created, so saving state before initToolbar does not
    // throw.
    if (this.tabsController != null)
      outState.putInt("kr.co.priratra.neivee.tabs.index", this.tabsController.currentIndex);
  }

  @Override
  public boolean isScreenTracked() {
    return true;
  }
}
