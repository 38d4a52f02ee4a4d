/*
 * Shows its step number while unchecked and blank text once checked. The number is read from the
 * first attribute of the CheckerStepNumberView styleable when the view is built, and setNumber can
 * replace it later.
 */
package kr.co.priratra.neivee.control.check.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import kr.co.priratra.neivee.R;

/**
 * 단계 번호를 보여주는 뷰
 */
public class CheckerStepNumberView extends AppCompatCheckedTextView {
	public String number;

	public CheckerStepNumberView(Context context) {
		this(context, null);
	}

	public CheckerStepNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckerStepNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckerStepNumberView, defStyleAttr, 0);
		number = ta.getString(0);
		ta.recycle();
		setText(number);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Checking clears the text so only the checked state is visible; unchecking restores the
		// stored number.
		setText(checked ? "" : number);
	}

	public void setNumber(String number) {
		// Only the stored value and a redraw happen here, so the new number appears as text on the
		// next setChecked call.
		this.number = number;
		invalidate();
	}
}
