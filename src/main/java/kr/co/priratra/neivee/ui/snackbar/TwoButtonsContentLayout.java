/*
 * Lays out snackbar content with a message and two action buttons, switching between a row and a
 * column depending on the message's line count and the first button's width. The constructor
 * inflates the layout and binds the three views through ButterKnife, then reads the width caps.
 * onMeasure measures, caps the width, picks orientation and message padding through updateLayout,
 * and measures once more only if that changed something. The animation callbacks fade the message
 * and any visible button.
 */
package kr.co.priratra.neivee.ui.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.ContentViewCallback;

import kr.co.priratra.neivee.R;

public class TwoButtonsContentLayout extends LinearLayout implements ContentViewCallback {

  public TextView mMessageView;
  public Button mActionView;
  public Button mSecondActionView;
  public int maxWidth;
  public int actionMaxWidth;

  public TwoButtonsContentLayout(Context context) {
    this(context, null);
  }

  public TwoButtonsContentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.layout_two_buttons_snackbar, this);
    ButterKnife.bind(this, this);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoButtonsContentLayout);
    // A value of -1 (attribute absent) disables either cap, since both are checked with > 0.
    maxWidth = a.getDimensionPixelSize(0, -1);
    actionMaxWidth = a.getDimensionPixelSize(1, -1);
    a.recycle();
  }

  public final void animateAlpha(@NonNull View view, boolean in, long duration, int startDelay) {
    view.setAlpha(in ? 0F : 1F);
    ViewCompat.animate(view)
        .alpha(in ? 1F : 0F)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .start();
  }

  @Override
  public void animateContentIn(int delay, int duration) {
    // The message always fades; a button fades only when visible, so hidden buttons keep their
    // alpha untouched.
    animateAlpha(mMessageView, true, duration, delay);
    if (mActionView.getVisibility() == View.VISIBLE)
      animateAlpha(mActionView, true, duration, delay);
    if (mSecondActionView.getVisibility() == View.VISIBLE)
      animateAlpha(mSecondActionView, true, duration, delay);
  }

  @Override
  public void animateContentOut(int delay, int duration) {
    animateAlpha(mMessageView, false, duration, delay);
    if (mActionView.getVisibility() == View.VISIBLE)
      animateAlpha(mActionView, false, duration, delay);
    if (mSecondActionView.getVisibility() == View.VISIBLE)
      animateAlpha(mSecondActionView, false, duration, delay);
  }

  public Button getActionView() {
    return mActionView;
  }

  public TextView getMessageView() {
    return mMessageView;
  }

  public Button getSecondActionView() {
    return mSecondActionView;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    final int multiLineVPadding = getResources().getDimensionPixelSize(R.dimen.snackbar_padding_vertical_2_lines);
    final int singleLineVPadding = getResources().getDimensionPixelSize(R.dimen.snackbar_padding_vertical);
    // The message layout exists only after the first super.onMeasure, so this check must come
    // after it.
    final boolean isMultiLine = mMessageView.getLayout().getLineCount() > 1;


    boolean remeasure = false;

    // A multi-line message with a first button wider than actionMaxWidth stacks vertically, with
    // the bottom padding reduced to the multi-line minus the single-line value. Otherwise the row
    // gets equal padding of the matching size.
    if (isMultiLine && actionMaxWidth > 0 && mActionView.getMeasuredWidth() > actionMaxWidth) {
      remeasure = updateLayout(LinearLayout.VERTICAL, multiLineVPadding, multiLineVPadding - singleLineVPadding);
    } else {
      final int messagePadding = isMultiLine ? multiLineVPadding : singleLineVPadding;
      remeasure = updateLayout(LinearLayout.HORIZONTAL, messagePadding, messagePadding);
    }

    if (remeasure) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Returns true only if the orientation or the message's vertical padding had to change, so the
   * caller can skip measuring again.
   */
  public final boolean updateLayout(int orientation, int topPadding, int bottomPadding) {
    boolean changed = false;
    if (orientation != getOrientation()) {
      setOrientation(orientation);
      changed = true;
    }

    if (mMessageView.getPaddingTop() != topPadding || mMessageView.getPaddingBottom() != bottomPadding) {
      if (ViewCompat.isPaddingRelative(mMessageView)) {
        ViewCompat.setPaddingRelative(mMessageView,
            ViewCompat.getPaddingStart(mMessageView),
            topPadding,
            ViewCompat.getPaddingEnd(mMessageView),
            bottomPadding);
      } else {
        mMessageView.setPadding(mMessageView.getPaddingLeft(),
            topPadding,
            mMessageView.getPaddingRight(),
            bottomPadding);
      }
      changed = true;
    }

    return changed;
  }
}
