/*
 * Lays out car options as a wrapping grid, one labeled TextView per option and five cells per row.
 * setOptions removes every child on each call and rebuilds the grid from the list. Each option's
 * icon is looked up as a drawable resource derived from its code.
 */
package kr.co.priratra.neivee.control.car;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CarOption;
import kr.co.priratra.neivee.models.CarOptionDetail;

public class CarOptionView2 extends FlexboxLayout {

	public CarOptionView2(Context context) {
		this(context, null);
	}

	public CarOptionView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarOptionView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFlexLayout();
	}

	public final void initFlexLayout() {
		setFlexDirection(FlexDirection.ROW);
		setFlexWrap(FlexWrap.WRAP);
		setJustifyContent(JustifyContent.SPACE_BETWEEN);
		setAlignItems(AlignItems.FLEX_START);
		setAlignContent(AlignContent.FLEX_START);
	}

	public void setOptions(List<CarOption> options) {
		removeAllViews();
		// Null or empty input leaves the view with no children.
		if(options == null || options.isEmpty()) {
			invalidate();
			return;
		}
		int num = options.size();
		// Number of options past the last full row of five; for 7 options this is 2.
		int remain = num % 5;
		TextView opt;
		View spacer;
		FlexboxLayout.LayoutParams lp;

		for( int i = 0; i < num; i++) {
			CarOptionDetail detail = options.get(i).detail;
			opt = new TextView(getContext());
			opt.setText(detail.name);

			int resId = -1;
			String icon = detail.code;
			// The drawable name is ic_ plus the trimmed, lower-cased code; getIdentifier returns 0
			// when no such drawable exists, so resId is positive only for a match.
			if(!TextUtils.isEmpty(icon))
				resId = getResources().getIdentifier(new StringBuilder("ic_").append(icon.trim().toLowerCase()).toString(),
						"drawable", getContext().getPackageName());

			if(resId > 0) {

				// The icon is placed above the text.
				opt.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(),resId,getContext().getTheme()),null,null);
				opt.setCompoundDrawablePadding((int) DensityUtils.dpToPx(getContext(), 1));
			}
			TextViewCompat.setTextAppearance(opt,R.style.TextAppearance_CarDetail_Option);
			opt.setTypeface(ResourcesCompat.getFont(getContext(),R.font.demilight));
			opt.setGravity(Gravity.CENTER_HORIZONTAL);
			opt.setMinHeight((int) DensityUtils.dpToPx(getContext(),74));
			opt.setMaxWidth((int) DensityUtils.dpToPx(getContext(),68));
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 19% basis fits five cells per row and leaves room for the SPACE_BETWEEN gaps.
			lp.setFlexBasisPercent(0.19f);
			addView(opt,lp);
		}

		// Pad the last row with empty views so it lines up with the full rows.
		if(remain > 0){
			// For 7 options, remain 2 adds 3 spacers to fill the second row to five cells; a count
			// that is a multiple of five adds none.
			for(int i=0; i<5-remain; i++) {
				spacer = new View(getContext());
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setFlexBasisPercent(0.19f);
				addView(spacer,lp);
			}
		}
		invalidate();
	}
}
