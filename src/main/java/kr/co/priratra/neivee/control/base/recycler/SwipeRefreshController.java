/*
 * Connects a SwipeRefreshLayout to a list controller and an optional app bar. A pull gesture or
 * startRefresh calls onRefresh, which refreshes the controller and then any extra listener. The
 * refreshCallback set in attachController stops the spinner when loading ends. After attachAppBar,
 * pulling is allowed only while the app bar offset is zero.
 */
package kr.co.priratra.neivee.control.base.recycler;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.list.Placeholder;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

import kr.co.priratra.neivee.R;

public class SwipeRefreshController
  implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {

  public SwipeRefreshLayout mSwipeRefreshLayout;

  public AppBarLayout appBarLayout;
  public Placeholder controller;
  public boolean enabledOnOffset = true;

  public WeakReference<SwipeRefreshLayout.OnRefreshListener> refreshListener;

  /**
   * Binding must happen before setUpSwipeRefresh, which uses mSwipeRefreshLayout. The app bar is
   * found by id and may be null.
   */
  public SwipeRefreshController(Activity activity) {
    View layout = activity.findViewById(android.R.id.content);
    ButterKnife.bind(this, layout);

    appBarLayout = layout.findViewById(R.id.appbar_layout);

    setUpSwipeRefresh();
  }

  public SwipeRefreshController(@NonNull View view, AppBarLayout appBarLayout) {
    ButterKnife.bind(this, view);
    this.appBarLayout = appBarLayout;

    setUpSwipeRefresh();
  }

  public SwipeRefreshController attachAppBar() {
    if (appBarLayout != null) {
      appBarLayout.addOnOffsetChangedListener(this);
    }
    return this;
  }

  public void detachAppBar() {
    if (appBarLayout != null) {
      appBarLayout.removeOnOffsetChangedListener(this);
    }
  }

  /**
   * The controller must be a RecyclerController, because it is cast here and again in onRefresh.
   */
  public void attachController(Placeholder controller) {
    this.controller = controller;
    ((RecyclerController) this.controller).refreshCallback = () -> mSwipeRefreshLayout.setRefreshing(false);
  }

  public final void setUpSwipeRefresh() {
    mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
    mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.primary);
    mSwipeRefreshLayout.setNestedScrollingEnabled(true);
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener l) {
    // Held weakly, so the caller must keep its own reference or the listener stops being called.
    this.refreshListener = new WeakReference<>(l);
  }

  /**
   * Posting defers both the spinner and the refresh to the layout's message queue.
   */
  public void startRefresh() {
    mSwipeRefreshLayout.post(() -> {
      mSwipeRefreshLayout.setRefreshing(true);
      onRefresh();
    });
  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    if (enabledOnOffset) {
      mSwipeRefreshLayout.setEnabled(i == 0);
    }
  }

  @Override public void onRefresh() {
    if (controller != null) {
      ((RecyclerController) controller).refresh();
    }

    if (refreshListener != null && refreshListener.get() != null) {
      refreshListener.get().onRefresh();
    }
  }
}
