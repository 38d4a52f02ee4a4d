/*
 * Paged controller that requests its first page (next page 1) together with a banner list and zips
 * both responses into one item list; later pages fall through to the parent's loadPage. Any
 * banners are wrapped in a single HomeItem and inserted into the page items before appendItems
 * adds them to the data and refreshes the adapter. Its own pagingSubscription tracks the
 * first-page request and is disposed in release.
 */
package app.base.list;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import app.home.HomeItem;
import app.network.api.ApiClient;
import app.util.common.CommonUtils;

import java.util.List;

import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.models.response.Paged;

/**
 * Controller for loading pages together with banners.
 */
public abstract class PagedListController<T, V, U> extends PagedRecyclerController<T, V> {

    public Disposable pagingSubscription;

    public PagedListController(Context context) {
        super(context);
    }

    @Override
    public void release() {
        super.release();
        if (this.pagingSubscription != null)
            this.pagingSubscription.dispose();
    }

    public void appendItems(List<T> items) {
        data.items.addAll(filterItems(items));
        if (mRecycler.getAdapter() != null)
            mRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void loadPage() {
        boolean first = this.paging.getNextPage() == 1;
        if (first) {
            // A first-page request still in flight blocks a second one.
            if (pagingSubscription == null || pagingSubscription.isDisposed()) {
                // Throws ClassCastException unless the subclass is a HomeActivity.ListController,
                // which supplies the activity used for the banner spot id.
                HomeActivity.ListController listController = (HomeActivity.ListController) this;
                io.reactivex.Observable<V> pageObservable = fetchPage(paging);
                if (pageObservable == null)
                    throw new IllegalArgumentException();
                io.reactivex.Observable<V> pageSource = CommonUtils.onMainThreadRetried(pageObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L);
                io.reactivex.Observable<?> bannerObservable = ApiClient.getInstance()
                        .getSpotBanners(HomeActivity.getSpotId(listController.getHomeActivity()),
                                1, 20, "display_order");
                if (bannerObservable == null)
                    throw new IllegalArgumentException();
                // zip emits only once both streams have a value. An error from either stream goes
                // to the error consumer, and onLoadComplete runs after either outcome.
                pagingSubscription = io.reactivex.Observable.zip(
                        pageSource,
                        CommonUtils.onMainThreadRetried(bannerObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L),
                        (response, response2) -> {
                            Paged<T> paged = parseResponse(response);
                            updatePaging(paged.paging);
                            List<T> pagedList = paged.items;

                            Paged<U> paged2 = (Paged<U>) response2;
                            List banners = paged2.items;

                            if (banners != null && banners.size() > 0) {
                                int otherSize = pagedList.size();
                                HomeItem bannerItem = new HomeItem();
                                bannerItem.banners = banners;
                                // Banner position: with 2 items the banner is appended as the
                                // third entry; with 5 items it is inserted at index 2, ahead of
                                // the original third item.
                                if (otherSize <= 2)
                                    pagedList.add((T) bannerItem);
                                else
                                    pagedList.add(2, (T) bannerItem);
                            }
                            return pagedList;
                        }).doAfterTerminate(this::onLoadComplete)
                        .subscribe(this::appendItems, createErrorConsumer());
            }
        } else {
            super.loadPage();
        }
    }
}
