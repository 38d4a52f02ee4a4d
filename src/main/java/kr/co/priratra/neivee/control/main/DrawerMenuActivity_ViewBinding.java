/*
 * Binds a drawer activity's navigation views. The constructor assigns the content, header and
 * center views plus six navigation items to DrawerMenuActivity fields, and attaches click
 * listeners to ten items. Nine of those forward the clicked view to onNavigationSelected, which
 * must tell them apart by view id; the info item alone calls showAppInfos. The parking lot,
 * history, coupon and charge items get listeners but no activity field, so only this binding holds
 * them. unbind clears every field and listener it set before unbinding the parent.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.DrawerActivity_ViewBinding;

public class DrawerMenuActivity_ViewBinding extends DrawerActivity_ViewBinding
{
  /**
   * Holds this binding's own activity reference, which unbind checks and clears separately from
   * the parent's unbind.
   */
  public DrawerMenuActivity target2;

  /**
   * Each view is retained so unbind can remove its listener, including the views the activity
   * never receives as fields.
   */
  public View navGuidebookView;
  public View navNoticeView;
  public View navSettingView;
  public View navInfoView;
  public View navShareView;
  public View navFaqView;
  public View navParkinglotView;
  public View navHistoryView;
  public View navCouponView;
  public View navChargeView;

  @UiThread
  public DrawerMenuActivity_ViewBinding(DrawerMenuActivity target, View source)
  {
    super(target, source);

    this.target2 = target;

    // The coordinator layout is optional: findOptionalViewAsType leaves cdl_content null when the
    // layout lacks that id, so the activity must handle null there. Every other lookup in this
    // constructor throws on a missing view.
    target.cdl_content = Utils.findOptionalViewAsType(source, R.id.coordinatorLayout, "field 'cdl_content'", CoordinatorLayout.class);
    target.v_navHeader = Utils.findRequiredView(source, R.id.nav_header, "field 'v_navHeader'");
    target.v_navCenter = Utils.findRequiredView(source, R.id.nav_center_menu, "field 'v_navCenter'");
    View view;
    // The lookup result is both stored on the activity and given the listener, so the field and
    // the clickable view are the same object.
    navGuidebookView = Utils.findRequiredView(source, R.id.nav_guidebook, "field 'v_navGuidebook' and method 'onNavigationSelected'");
    target.v_navGuidebook = navGuidebookView;
    view = navGuidebookView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navNoticeView = Utils.findRequiredView(source, R.id.nav_notice, "field 'v_navNotice' and method 'onNavigationSelected'");
    target.v_navNotice = navNoticeView;
    view = navNoticeView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navSettingView = Utils.findRequiredView(source, R.id.nav_setting, "field 'v_navSetting' and method 'onNavigationSelected'");
    target.v_navSetting = navSettingView;
    view = navSettingView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    // Unlike its neighbours, the info item calls showAppInfos directly rather than
    // onNavigationSelected.
    navInfoView = Utils.findRequiredView(source, R.id.nav_info, "field 'v_navInfo' and method 'showAppInfos'");
    target.v_navInfo = navInfoView;
    view = navInfoView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showAppInfos();
      }
    });
    navShareView = Utils.findRequiredView(source, R.id.nav_share, "field 'v_navShare' and method 'onNavigationSelected'");
    target.v_navShare = navShareView;
    view = navShareView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navFaqView = Utils.findRequiredView(source, R.id.nav_faq, "field 'v_navFaq' and method 'onNavigationSelected'");
    target.v_navFaq = navFaqView;
    view = navFaqView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    // From here on the items are clickable only; no activity field receives them.
    navParkinglotView = Utils.findRequiredView(source, R.id.nav_parkinglot, "method 'onNavigationSelected'");
    view = navParkinglotView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navHistoryView = Utils.findRequiredView(source, R.id.nav_history, "method 'onNavigationSelected'");
    view = navHistoryView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navCouponView = Utils.findRequiredView(source, R.id.nav_coupon, "method 'onNavigationSelected'");
    view = navCouponView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
    navChargeView = Utils.findRequiredView(source, R.id.nav_charge, "method 'onNavigationSelected'");
    view = navChargeView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNavigationSelected(v);
      }
    });
  }

  @Override
  public void unbind()
  {
    // Reading target2 into a local lets the null check and the clearing below work on one
    // reference; a second unbind throws.
    DrawerMenuActivity target = this.target2;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target2 = null;

    // Only the nine activity fields set in the constructor are cleared; the four listener-only
    // items have no field to reset.
    target.cdl_content = null;
    target.v_navHeader = null;
    target.v_navCenter = null;
    target.v_navGuidebook = null;
    target.v_navNotice = null;
    target.v_navSetting = null;
    target.v_navInfo = null;
    target.v_navShare = null;
    target.v_navFaq = null;

    navGuidebookView.setOnClickListener(null);
    navGuidebookView = null;
    navNoticeView.setOnClickListener(null);
    navNoticeView = null;
    navSettingView.setOnClickListener(null);
    navSettingView = null;
    navInfoView.setOnClickListener(null);
    navInfoView = null;
    navShareView.setOnClickListener(null);
    navShareView = null;
    navFaqView.setOnClickListener(null);
    navFaqView = null;
    navParkinglotView.setOnClickListener(null);
    navParkinglotView = null;
    navHistoryView.setOnClickListener(null);
    navHistoryView = null;
    navCouponView.setOnClickListener(null);
    navCouponView = null;
    navChargeView.setOnClickListener(null);
    navChargeView = null;

    // Called last, so the parent releases its bindings after this class has finished with the
    // activity.
    super.unbind();
  }
}
