/*
 * Wraps any given view as snackbar content that fades and slides in or out and measures within an
 * optional maximum width. The constructor optionally inflates a layout into the frame, then adds
 * the child with size rules based on its current size. The lookups search the child's direct
 * children for the first button or text view. onMeasure caps the width and forces the child's
 * vertical padding to a fixed dimension, measuring again only when something changed.
 */
package kr.co.priratra.neivee.ui.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.snackbar.ContentViewCallback;

import kr.co.priratra.neivee.R;

public class SnackbarFrameContent extends FrameLayout implements ContentViewCallback {
  public View childView;
  public int maxWidth;

  public SnackbarFrameContent(@NonNull Context context) {
    super(context);
  }

  public SnackbarFrameContent(@NonNull Context context, View v, boolean alignBottom) {
    super(context, null);
    if (alignBottom) {
      inflate(context, R.layout.layout_empty_actionbar_frame, this);
    }

    this.childView = v;

    TypedArray a = context.obtainStyledAttributes(null, R.styleable.SnackbarFrameContent);
    // A maxWidth of -1 (no value) turns off the width cap in onMeasure.
    maxWidth = a.getDimensionPixelSize(0, -1);

    a.getDimensionPixelSize(1, -1);
    a.recycle();

    if (childView != null) {
      // A laid-out child keeps its size; otherwise the width matches the parent and the height
      // matches the parent only when alignBottom is set, else wraps the content.
      FrameLayout.LayoutParams lp = new LayoutParams(childView.getWidth() > 0 ? childView.getWidth() : LayoutParams.MATCH_PARENT, childView.getHeight() > 0 ? childView.getHeight() : (alignBottom ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
      addView(childView, lp);
    }
  }

  public final void animateAlpha(@NonNull View view, boolean in, long duration, int startDelay) {
    // Alpha is set to the start value first, so the fade always runs fully from 0 to 1 or from 1
    // to 0.
    view.setAlpha(in ? 0F : 1F);
    ViewCompat.animate(view)
        .alpha(in ? 1F : 0F)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .start();
  }

  @Override
  public void animateContentIn(int delay, int duration) {
    if (childView != null) {
      animateAlpha(childView, true, duration, delay);
      // The slide starts one child-height above its place and always takes 250ms, whatever delay
      // and duration the snackbar passes.
      childView.setTranslationY(-childView.getHeight());
      ViewCompat.animate(childView)
          .translationY(0F)
          .setDuration(250)
          .setInterpolator(new FastOutSlowInInterpolator())
          .start();
    }
  }

  @Override
  public void animateContentOut(int delay, int duration) {
    if (childView != null) {
      animateAlpha(childView, false, duration, delay);
      ViewCompat.animate(childView)
          .translationY(-childView.getHeight())
          .setDuration(250)
          .setInterpolator(new FastOutSlowInInterpolator())
          .start();
    }
  }

  public Button getActionView() {
    if (childView != null && childView instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) childView;

      for (int i = 0, count = vg.getChildCount(); i < count; i++) {
        View v = vg.getChildAt(i);
        if (v instanceof Button) {
          return (Button) v;
        }
      }
    }
    return null;
  }

  public View getChildView() {
    return childView;
  }

  /**
   * Button extends TextView, so a button placed before the message among the direct children would
   * be returned here.
   */
  public TextView getMessageView() {
    if (childView != null && childView instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) childView;

      for (int i = 0, count = vg.getChildCount(); i < count; i++) {
        View v = vg.getChildAt(i);
        if (v instanceof TextView) {
          return (TextView) v;
        }
      }
    }
    return null;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // A first pass that measures wider than maxWidth is redone at exactly maxWidth: 800 with a cap
    // of 600 becomes 600.
    if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    final int multiLineVPadding = getResources().getDimensionPixelSize(R.dimen.snackbar_padding_vertical);

    boolean remeasure = false;

    // Only the top and bottom padding are replaced; start/end or left/right padding is kept,
    // matching how the child's padding was set.
    if (childView != null && (childView.getPaddingTop() != multiLineVPadding || childView.getPaddingBottom() != multiLineVPadding)) {
      if (ViewCompat.isPaddingRelative(childView)) {
        ViewCompat.setPaddingRelative(childView,
            ViewCompat.getPaddingStart(childView),
            multiLineVPadding,
            ViewCompat.getPaddingEnd(childView),
            multiLineVPadding);
      } else {
        childView.setPadding(childView.getPaddingLeft(),
            multiLineVPadding,
            childView.getPaddingRight(),
            multiLineVPadding);
      }
      remeasure = true;
    }
    // Measuring again only after a padding change means later passes, with the padding already
    // applied, measure once or twice instead of three times.
    if (remeasure) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

  }
}
