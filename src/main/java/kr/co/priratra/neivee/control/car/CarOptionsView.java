/*
 * Horizontally scrolling container that holds one centered, horizontal LinearLayout. The inner
 * layout is created in the constructor with the same attributes and style as the scroll view.
 */
package kr.co.priratra.neivee.control.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CarOptionsView extends HorizontalScrollView {
	public CarOptionsView(Context context) {
		this(context, null);
	}

	public CarOptionsView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarOptionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context, attrs, defStyleAttr);
	}

	public final void initLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		// The inner layout receives the same attrs and defStyleAttr that were passed to the scroll
		// view.
		LinearLayout linearLayout = new LinearLayout(context, attrs, defStyleAttr);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		// The inner layout fills the scroll view in both directions.
		addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		invalidate();
	}
}
