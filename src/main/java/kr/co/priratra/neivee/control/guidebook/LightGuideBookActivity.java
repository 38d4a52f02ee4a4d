/*
 * Shows the same three guide tabs as GuideBookActivity, but as an app-bar screen instead of a
 * drawer-menu page. setContentLayout sets activity_tabs directly, and initToolbar tints the pager
 * and builds a TabsStateController that adds the reservation, driving and return pages in that
 * order. onCreate logs the same "guidebook_new" event with the resolved page name.
 * onSaveInstanceState stores the current tab index.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.pager.FragmentListPagerAdapter;
import app.ui.pager.PagerItem;
import app.guide.GuideDrivingPage;
import app.async.ManualPageResolver;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.base.tabs.TabsStateController;

public class LightGuideBookActivity extends AppbarActivity {

    /**
     * Assigned only in initToolbar, so it is null until then, which is why onSaveInstanceState
     * checks it.
     */
    public TabsStateController tabsController;

    @Override
    public void setContentLayout() {
        // The layout must provide the viewpager id that initToolbar looks up.
        setContentView(R.layout.activity_tabs);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // If no view with this id is in the content, findViewById returns null and this call
        // throws.
        findViewById(R.id.viewpager).setBackgroundColor(ContextCompat.getColor(this, R.color.gray_bg2));
        tabsController = new TabsStateController(this, savedInstanceState) {

            @NonNull
            @Override
            public FragmentListPagerAdapter createAdapter() {
                return new FragmentListPagerAdapter(LightGuideBookActivity.this);
            }

            @Override
            public void bindAdapter(@NonNull FragmentListPagerAdapter adapter) {
                // Item order fixes the tab indexes: reservation is 0, driving is 1 and return is
                // 2.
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
        // The page name resolved from the guidebook screen key becomes the path parameter of the
        // event.
        bundle.putString(getString(R.string.fb_ep_path), pageName);
        logAnalyticsEvent("guidebook_new", bundle);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabsController != null) {
            // The stored index comes back as savedInstanceState and is handed to the next
            // TabsStateController.
            outState.putInt("kr.co.priratra.neivee.tabs.index", tabsController.currentIndex);
        }
    }
}
