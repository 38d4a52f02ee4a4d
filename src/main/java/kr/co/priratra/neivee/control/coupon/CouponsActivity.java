/*
 * Runs the drawer's coupon screen. It collects spots and car models, builds a CouponTabsController
 * once the car models are known (from the AppHelper cache, or after a network fetch ends), and
 * serves as the IdLabelFormatter that turns id lists into comma-joined names. onCreate listens for
 * LoadEvent on the shared EventBus to flag cached tab fragments for refresh. It also reads intent
 * extras to pick a tab and send a coupon request. tabsController stays null until the tabs are
 * built, so each use checks it first, and its index is written to the saved state for the next
 * build.
 */
package kr.co.priratra.neivee.control.coupon;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base.callback.VisibilityListener;
import app.ui.pager.FragmentListPagerAdapter;
import app.common.constant.DrawerMenu;
import app.coupon.CouponTabsController;
import app.coupon.IdLabelFormatter;
import app.event.bus.EventBus;
import app.event.bus.LoadEvent;
import app.event.bus.ResultEvent;
import app.network.api.ApiClient;
import app.async.AppHelper;
import app.async.UriRouter;
import app.util.common.CommonUtils;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.tabs.TabsStateController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.response.Paged;

public class CouponsActivity extends DrawerMenuActivity implements IdLabelFormatter {
    /**
     * Null until initToolbar builds it; on the fetch path that happens only when the car model
     * request ends, so calls made earlier see null.
     */
    public TabsStateController tabsController;

    /**
     * Lookup tables for formatIds and formatNames; each add call appends its whole list, and no
     * shown code removes entries.
     */
    public ArrayList<Spot> spots = new ArrayList<>();
    public ArrayList<CarModel> carModels = new ArrayList<>();

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.COUPON;
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // A copy is captured for the deferred lambda below, which may build the controller after
        // this method has returned.
        final Bundle state = savedInstanceState != null ? (Bundle) savedInstanceState.clone() : null;
        final List<Spot> spotList = AppHelper.getSpots();
        addSpots(spotList);
        if (AppHelper.getCarModels().isEmpty()) {
            Observable<Paged<CarModel>> carModelObservable = ApiClient.getInstance().getCarModels(null, 1, 0, null);
            if (carModelObservable == null) {
                // A null observable is treated as a programming error and fails at once rather
                // than leaving the tabs unbuilt.
                throw new IllegalArgumentException();
            }
            // The tabs are created once loading the car models has ended
            addDisposable(CommonUtils.onMainThreadRetried(carModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnTerminate(() -> tabsController = new CouponTabsController(CouponsActivity.this, CouponsActivity.this, state))
                    .subscribe(carList -> {
                        // Caching the list makes later starts take the synchronous else branch.
                        // Because the controller is built in doOnTerminate, it is also built after
                        // a failed fetch; carModels is then empty and formatNames yields empty
                        // strings except for the single-zero "all" case.
                        AppHelper.saveCarModels(carList.items);
                        addCars(carList.items);
                    }, Throwable::printStackTrace));
        } else {
            addCars(AppHelper.getCarModels());
            // Synchronous path: the models are already cached, so the tabs are built at once with
            // the original saved state.
            tabsController = new CouponTabsController(this, this, savedInstanceState);
        }
    }

    /**
     * Empty on this screen: the badge count arrives instead through updateTabTitle from the coupon
     * list.
     */
    @Override
    public void loadCouponBadge() {
    }

    /**
     * A null list is ignored, and the same applies in addSpots.
     */
    public void addCars(final List<CarModel> cars) {
        if (cars != null) {
            carModels.addAll(cars);
        }
    }

    public void addSpots(List<Spot> spotList) {
        if (spotList != null) {
            spots.addAll(spotList);
        }
    }

    /**
     * CouponsFragment calls this with the size of each loaded coupon list (0 for a null list); the
     * number goes to the drawer badge.
     */
    public void updateTabTitle(int totalCount) {
        updateCouponBadge(totalCount);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tabs;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed until DESTROY. CouponsFragment posts LoadEvent(true) after a coupon is
        // registered.
        addDisposable(EventBus.instance.ofType(LoadEvent.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (tabsController != null) {
                        // Assumes the pager's adapter is a FragmentListPagerAdapter; any other
                        // adapter type throws ClassCastException.
                        FragmentListPagerAdapter pagerAdapter = (FragmentListPagerAdapter) tabsController.mViewPager.getAdapter();
                        if (pagerAdapter != null) {
                            // Only the first getCachedCount() fragments are visited, so fragments
                            // the adapter has not created yet are skipped.
                            int itemCount = pagerAdapter.getCachedCount();
                            for (int i = 0; i < itemCount; ++i) {
                                Fragment fragment = pagerAdapter.fragments.get(i);
                                // For CouponsFragment, onToggled(true) sets needsRefresh, so each
                                // listed fragment reloads the next time it becomes visible.
                                if (fragment instanceof VisibilityListener) {
                                    ((VisibilityListener) fragment).onToggled(true);
                                }
                            }
                        }

                        if (event.loaded) {
                            // A loaded event moves the pager to page 1.
                            tabsController.selectPage(1, true);
                        }
                    }
                }));

        Intent intent = getIntent();
        if (intent != null) {
            // The behavior arrives as an enum ordinal and defaults to DEFAULT. An ordinal outside
            // values() throws ArrayIndexOutOfBoundsException on the next line.
            int ordinalBehavior = getIntent().getIntExtra("behavior", UriRouter.Behavior.DEFAULT.ordinal());
            UriRouter.Behavior behavior = UriRouter.Behavior.values()[ordinalBehavior];
            if (behavior == UriRouter.Behavior.COUPON) {
                // -1 marks a missing id; only positive ids trigger a request.
                long couponId = intent.getLongExtra("coupon_id", -1);
                // With ad_coupon set, page 0 is selected and getCouponAd is called. Otherwise page
                // 1 is selected and getCouponAdDirect is called.
                if (intent.getBooleanExtra("ad_coupon", false)) {
                    if (tabsController != null) tabsController.selectPage(0, false);
                    if (couponId > 0) {
                        io.reactivex.Completable ob = ApiClient.getInstance().getCouponAd(couponId);
                        if (ob == null) throw new IllegalArgumentException("No completable object.");
                        // The completion result is ignored; only errors are printed.
                        addDisposable(ob.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(() -> {}, Throwable::printStackTrace));
                    }
                } else {
                    if (tabsController != null) tabsController.selectPage(1, false);
                    if (couponId > 0) {
                        io.reactivex.Completable ob = ApiClient.getInstance().getCouponAdDirect(couponId);
                        if (ob == null) throw new IllegalArgumentException("No completable object.");
                        addDisposable(ob.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(() -> {}, Throwable::printStackTrace));
                    }
                }
            } else if (behavior == UriRouter.Behavior.REDIRECT_COUPON) {
                // Broadcasts a ResultEvent(true) to any other bus subscribers; no tab is changed
                // here.
                EventBus.instance.subject.onNext(new ResultEvent(true));
            }

            setIntent(intent);
        }

        logAnalyticsEvent("menu_coupon", null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (tabsController != null) {
            // Saved only once the tabs exist. This Bundle is what initToolbar later hands to
            // CouponTabsController.
            outState.putInt("kr.co.priratra.neivee.tabs.index", tabsController.currentIndex);
        }
    }

    @Override
    public String formatNames(List<Long> list) {
        StringBuilder sb = new StringBuilder();
        if (carModels != null && list != null) {
            // Exactly one element equal to 0 means every model and returns the "all" string; [0,
            // 5] is not treated that way.
            if (list.size() == 1 && list.get(0) == 0L) {
                return getString(R.string.all);
            }

            for (CarModel carModel : carModels) {
                if (list.contains(carModel.id)) {
                    sb.append(carModel.name).append(",");
                }
            }

            if (sb.length() > 0) {
                // Drops the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    @Override
    public String formatIds(List<Long> list) {
        StringBuilder sb = new StringBuilder();
        if (spots != null && list != null) {
            if (list.size() == 1 && list.get(0) == 0L) {
                return getString(R.string.all);
            }

            for (Spot spot : spots) {
                if (list.contains(spot.id)) {
                    sb.append(spot.name).append(",");
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }
}
