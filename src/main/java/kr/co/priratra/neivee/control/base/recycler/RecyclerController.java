/*
 * Drives a refreshable list. Subclasses supply the item buffer, the adapter, the request
 * observable and the mapping from response to items, and this class wires them into a RecyclerView
 * with a grid layout. setUp must run after binding and before any load, because load, getItemCount
 * and onDataLoaded all read the buffer it creates. refresh clears the items and calls load;
 * results are appended and the adapter is notified, and onLoadComplete clears the loading flag and
 * fires refreshCallback.
 */
package kr.co.priratra.neivee.control.base.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.ApiErrorHandler;
import app.ui.adapter.EmptyStateAdapter;
import app.buffer.ItemBuffer;
import app.base.list.ControllerSpanSizeLookup;
import app.base.list.Placeholder;
import app.base.list.Reloadable;
import app.base.list.Retryable;
import app.ui.decoration.GridSpacingItemDecoration;
import app.util.common.CommonUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

/**
 * 리스트 조작.
 * T : 리스트 아이템의 모델 클래스
 * V : 서버에서 받아오는 리스폰스 클래스
 */
public abstract class RecyclerController<T, V> implements Placeholder {

  public RecyclerView mRecycler;

  public Context context;

  public int columnCount;
  public boolean directErrors = true;
  /**
   * Set by refresh and cleared only in onLoadComplete; while it is true, further refresh calls are
   * ignored.
   */
  public boolean loading;

  public Unbinder unbinder;
  public ItemBuffer<T> data;
  public Disposable disposable;

  public Retryable refreshCallback;
  public Reloadable loader;

  public RecyclerController(Context context, View view) {
    this.context = context;
    unbinder = ButterKnife.bind(this, view);
  }

  /**
   * Binds only when the context is an Activity, searching its content view. Otherwise mRecycler
   * stays unset and unbinder stays null.
   */
  public RecyclerController(Context context) {
    this.context = context;
    if (context instanceof Activity) {
      unbinder = ButterKnife.bind(this, ((Activity) context).findViewById(android.R.id.content));
    }
  }

  /**
   * The buffer must exist before the adapter is built, because the adapter receives the buffer's
   * own item list.
   */
  public void setUp() {
    data = createDataSource();
    setUpLayoutManager();
    mRecycler.setAdapter(createAdapter(data.items));
    mRecycler.addItemDecoration(createItemDecoration());
    mRecycler.setItemAnimator(new DefaultItemAnimator());
    mRecycler.setHasFixedSize(true);

    if (data == null || mRecycler.getAdapter() == null) {
      throw new IllegalArgumentException();
    }
  }

  public void release() {
    if (unbinder != null) unbinder.unbind();
    if (disposable != null) disposable.dispose();
  }

  public int getItemCount() {
    return data.items.size();
  }

  public boolean useGrid() {
    return true;
  }

  /**
   * A non-zero result is cached in columnCount. The int cast happens before halving, so a
   * landscape width of 800dp gives 800/2-48 = 352. In portrait the screen height is used instead.
   * Widths under 96dp give 0 or a negative value, which computeSpanCount treats as one span.
   */
  public int computeColumnCount() {
    if (columnCount == 0) {
      Resources res = context.getResources();
      float w = 0;

      if (res != null) {
        Configuration config = res.getConfiguration();
        w = config.orientation == Configuration.ORIENTATION_PORTRAIT ? config.screenHeightDp
          : config.screenWidthDp;
      }

      columnCount = (int) w / 2 - 48;
    }

    return columnCount;
  }

  public List<T> getItems() {
    return data != null ? data.items : null;
  }

  public RecyclerView.ItemDecoration createItemDecoration() {
    return new GridSpacingItemDecoration((int) context.getResources().getDimension(R.dimen.base_item_space));
  }

  /**
   * In grid mode at least one span is kept; otherwise a single span makes a plain vertical list.
   * The span lookup receives the same count as the manager.
   */
  public void setUpLayoutManager() {
    Resources res = context.getResources();
    float dp = 0;

    if (res != null) {
      Configuration config = res.getConfiguration();
      dp = config.screenWidthDp;
    }

    int spanCount = computeSpanCount(dp);

    if (useGrid()) {
      spanCount = Math.max(1, spanCount);
    } else {
      spanCount = 1;
    }

    GridLayoutManager layoutManager = createLayoutManager(spanCount);
    layoutManager.setSpanSizeLookup(new ControllerSpanSizeLookup(this, spanCount));

    mRecycler.setLayoutManager(layoutManager);
  }

  public GridLayoutManager createLayoutManager(int spanCount) {
    return new GridLayoutManager(context, spanCount);
  }

  /**
   * Runs after either data or an error through doAfterTerminate, so a finished request reopens
   * refresh and stops the swipe spinner.
   */
  @CallSuper public void onLoadComplete() {
    loading = false;
    if (refreshCallback != null) refreshCallback.retry();
  }

  @NonNull public abstract ItemBuffer<T> createDataSource();

  public abstract List<T> toItems(V response);

  public abstract Observable<V> createObservable();

  @NonNull public abstract RecyclerView.Adapter createAdapter(List<T> data);

  public int getSpanSize(int column, int columnCount) {
    return 1;
  }

  /**
   * New items are appended, not replaced, so a refresh depends on clearItems having run first.
   */
  public void onDataLoaded(V response) {
    List<T> items = toItems(response);
    data.items.addAll(items);
    if (mRecycler.getAdapter() != null) {
      mRecycler.getAdapter().notifyDataSetChanged();
    }
  }

  public void clearItems() {
    data.items.clear();
  }

  public void refresh() {
    if (loading) {
      return;
    } else {
      loading = true;
    }

    if (loader != null) loader.reload();

    clearItems();
    load();
  }

  /**
   * Subscribes only when no subscription is active, so calls made while a request is running do
   * nothing. The observable runs on the io scheduler and is passed to
   * CommonUtils.onMainThreadRetried with 1L.
   */
  public void load() {
    if (disposable == null || disposable.isDisposed()) {
      Observable<V> observable = createObservable();
      if (observable == null) throw new IllegalArgumentException();

      disposable = CommonUtils.onMainThreadRetried(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
        .doAfterTerminate(this::onLoadComplete)
        .subscribe(this::onDataLoaded, createErrorConsumer());
    }
  }

  /**
   * Loads only when attaching with an empty buffer, so returning to a filled list keeps its items.
   */
  public void refreshIfNeeded(boolean attach) {
    if (attach && data.isEmpty()) refresh();
  }

  public void onError(Throwable e) {
    e.printStackTrace();
    if (mRecycler.getAdapter() != null) {
      mRecycler.getAdapter().notifyDataSetChanged();
    }
  }

  public void onRequestError(boolean shouldRefresh, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    if (mRecycler.getAdapter() != null) {
      mRecycler.getAdapter().notifyDataSetChanged();
    }
  }

  /**
   * When directErrors is true, errors go to onError. Otherwise an ApiErrorHandler, built on this
   * context or on the app context when it is null, forwards them to onRequestError.
   */
  public io.reactivex.functions.Consumer<Throwable> createErrorConsumer() {
    if (directErrors) {
      return this::onError;
    } else {
      return new ApiErrorHandler(context != null ? context : App.appContext) {
        @Override public void handleError(boolean refresh, kr.co.priratra.neivee.models.response.Error error,
            Throwable throwable) {
          RecyclerController.this.onRequestError(refresh, error, throwable);
        }
      };
    }
  }

  /**
   * Only a GridLayoutManager is updated. The decorations are invalidated so spacing is redrawn for
   * the new span count.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    RecyclerView.LayoutManager layoutManager = mRecycler.getLayoutManager();

    if (layoutManager instanceof GridLayoutManager) {
      GridLayoutManager manager = (GridLayoutManager) layoutManager;

      int spanCount = computeSpanCount(newConfig.screenWidthDp);

      manager.setSpanCount(spanCount);
      manager.setSpanSizeLookup(new ControllerSpanSizeLookup(this, spanCount));
      mRecycler.invalidateItemDecorations();
    }

    RecyclerView.Adapter adapter = mRecycler.getAdapter();
    if (adapter instanceof EmptyStateAdapter) {
      ((EmptyStateAdapter) adapter).onConfigChanged(newConfig);
    }
  }

  /**
   * Divides the width by the column count, with a floor of 1. For example, 800dp with 352 gives 2
   * spans, and 300dp gives 0, which is raised to 1.
   */
  public int computeSpanCount(float dp) {
    int spanCount = computeColumnCount();
    return Math.max(1, spanCount > 0 ? (int) (dp / spanCount) : 1);
  }
}
