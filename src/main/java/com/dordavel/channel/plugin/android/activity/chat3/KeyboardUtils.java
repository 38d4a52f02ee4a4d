/*
 * Estimates the soft keyboard's height on every global layout pass of the activity window and
 * applies it as bottom padding to the chat content view, clearing the padding when no keyboard is
 * detected. The estimate compares the window's visible frame with the display height, adjusted by
 * the stable top inset and the display cutout's safe top inset, both read from the decor view's
 * root insets. When padding grows, the chat list is scrolled to the bottom only if it was already
 * there. The constructor registers the listener, disable removes it, enable adds it again, and
 * hideKeyboard works without an instance.
 */
package com.dordavel.channel.plugin.android.activity.chat3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

public class KeyboardUtils {

  public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      Rect windowRect = new Rect();
      decorView.getWindowVisibleDisplayFrame(windowRect);
      Rect safeCutoutRect = getDisplayCutout();
      Rect systemRect = getSystemWindowInsets();
      Rect stableRect = getStableInsets();

      int systemPanelHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
      int windowHeight = windowRect.bottom - windowRect.top;
      // Example: display height 2000, stable top inset 80, cutout top 0 gives 1920; a visible
      // frame from 80 to 2000 gives 0 (no keyboard), while a frame ending at 1200 gives 1920 -
      // 1120 = 800.
      int visibleWindowOffset = systemPanelHeight - stableRect.top + safeCutoutRect.top;
      int keyboardHeight = visibleWindowOffset - windowHeight;

      // Only a positive result is applied as padding; otherwise the padding is cleared.
      if (keyboardHeight > 0) {
        // Padding is changed only when the value differs, so the layout pass that setPadding
        // triggers does not reapply the same value.
        if (contentView.getPaddingBottom() != keyboardHeight) {
          // Checked before padding is applied: if the list cannot scroll further down it is at the
          // bottom and is scrolled back there after shrinking.
          boolean shouldScrollToBottom = !recyclerView.canScrollVertically(1);
          contentView.setPadding(0, 0, 0, keyboardHeight);
          if (shouldScrollToBottom) {
            chatActivity.scrollToBottom();
          }
        }
      } else {
        if (contentView.getPaddingBottom() != 0) {
          contentView.setPadding(0, 0, 0, 0);
        }
      }
    }
  };

  public ChatActivity chatActivity;
  public View contentView;
  public View decorView;
  public RecyclerView recyclerView;

  public KeyboardUtils(ChatActivity chatActivity, View contentView, RecyclerView recyclerView) {
    this.chatActivity = chatActivity;
    // The decor view receives the layout callbacks and supplies the visible frame and insets used
    // in the estimate.
    this.decorView = chatActivity.getWindow().getDecorView();
    this.contentView = contentView;
    this.recyclerView = recyclerView;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
  }

  /**
   * Returns the cutout's safe insets on API 28 and above, or a zero rect when the insets are
   * unavailable, for example before the view is attached.
   */
  private Rect getDisplayCutout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      if (decorView != null
          && decorView.getRootWindowInsets() != null
          && decorView.getRootWindowInsets().getDisplayCutout() != null) {
        DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
        return new Rect(
            displayCutout.getSafeInsetLeft(),
            displayCutout.getSafeInsetTop(),
            displayCutout.getSafeInsetRight(),
            displayCutout.getSafeInsetBottom());
      }
    }

    return new Rect(0, 0, 0, 0);
  }

  /**
   * Returns zeros below API 23 or when root insets are null, which makes the stable top inset drop
   * out of the keyboard estimate.
   */
  private Rect getStableInsets() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (decorView != null && decorView.getRootWindowInsets() != null) {
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        return new Rect(
            windowInsets.getStableInsetLeft(),
            windowInsets.getStableInsetTop(),
            windowInsets.getStableInsetRight(),
            windowInsets.getStableInsetBottom());
      }
    }

    return new Rect(0, 0, 0, 0);
  }

  private Rect getSystemWindowInsets() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (decorView != null && decorView.getRootWindowInsets() != null) {
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        return new Rect(
            windowInsets.getSystemWindowInsetLeft(),
            windowInsets.getSystemWindowInsetTop(),
            windowInsets.getSystemWindowInsetRight(),
            windowInsets.getSystemWindowInsetBottom());
      }
    }

    return new Rect(0, 0, 0, 0);
  }

  public static void hideKeyboard(Activity activity) {
    // Does nothing when there is no activity or no focused view, because the window token comes
    // from the focused view.
    if (activity != null && activity.getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * Stops the padding updates; enable restores them by registering the same listener instance.
   */
  public void disable() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
  }

  public void enable() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
  }
}
