/*
 * Caps a RecyclerView's height at an optional maximum read from a styled attribute; a value of 0
 * or less leaves measuring unchanged.
 */
package kr.co.priratra.neivee.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.priratra.neivee.R;

public class HeightLimitedRecyclerView extends RecyclerView {
  public int maxHeight;

  public HeightLimitedRecyclerView(@NonNull Context context) {
    super(context);
    loadAttributes(context, null);
  }

  public HeightLimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public HeightLimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(context, attrs);
  }

  public final void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeightLimitedRecyclerView);
    maxHeight = a.getDimensionPixelSize(0, 0);
    a.recycle();
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    int measuredSpec = heightSpec;
    // The parent's height spec is replaced, not combined: with maxHeight 400 and a parent spec of
    // EXACTLY 600, the list is measured at most 400 tall.
    if (maxHeight > 0) {
      measuredSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthSpec, measuredSpec);
  }

  /**
   * The new limit is used on the next measure pass.
   */
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }
}
