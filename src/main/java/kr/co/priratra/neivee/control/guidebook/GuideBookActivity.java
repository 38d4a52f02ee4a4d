/*
 * Hosts the guidebook screen as a drawer-menu page with three swipeable tabs. initToolbar tints
 * the pager background and builds a TabsStateController whose anonymous subclass creates the
 * adapter and fills it with the reservation, driving and return pages. onCreate resolves a page
 * name for the guidebook screen and logs it under the "guidebook_new" event. onSaveInstanceState
 * writes the controller's current tab index so a recreated activity receives it back in
 * savedInstanceState.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.common.constant.DrawerMenu;
import app.ui.pager.FragmentListPagerAdapter;
import app.ui.pager.PagerItem;
import app.guide.GuideDrivingPage;
import app.async.ManualPageResolver;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.tabs.TabsStateController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;

public class GuideBookActivity extends DrawerMenuActivity {

    /**
     * Assigned only in initToolbar, so it is null until then, which is why onSaveInstanceState
     * checks it before reading the index.
     */
    public TabsStateController tabsController;

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.GUIDEBOOK;
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // The layout from getLayoutResId must contain a view with id viewpager, because
        // findViewById returns null otherwise and this call would throw.
        findViewById(R.id.viewpager).setBackgroundColor(ContextCompat.getColor(this, R.color.gray_bg2));
        tabsController = new TabsStateController(this, savedInstanceState) {

            @NonNull
            @Override
            public FragmentListPagerAdapter createAdapter() {
                return new FragmentListPagerAdapter(GuideBookActivity.this);
            }

            @Override
            public void bindAdapter(@NonNull FragmentListPagerAdapter adapter) {
                // The order of the items sets the tab order: reservation is index 0, driving is
                // index 1 and return is index 2.
                adapter.addItems(
                        new PagerItem(GuideReservationFragment.class, null, getString(R.string.tab_guide_reserve), 0),
                        new PagerItem(GuideDrivingPage.class, null, getString(R.string.tab_guide_driving), 0),
                        new PagerItem(GuideReturnFragment.class, null, getString(R.string.tab_guide_return), 0)
                );
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pageName = new ManualPageResolver(this).getManualPageName(getString(R.string.fb_sc_guidebook));
        Bundle bundle = new Bundle();
        // The resolved page name is sent as the path parameter of the event.
        bundle.putString(getString(R.string.fb_ep_path), pageName);
        logAnalyticsEvent("guidebook_new", bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tabs;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabsController != null) {
            // The saved index reaches the next instance's initToolbar as savedInstanceState, which
            // is passed to the new TabsStateController.
            outState.putInt("kr.co.priratra.neivee.tabs.index", tabsController.currentIndex);
        }
    }
}
