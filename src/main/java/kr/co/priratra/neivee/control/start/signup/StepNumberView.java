/*
 * Checked text view for a signup step marker. It shows the number text read from the
 * StepNumberView styled attribute, and setChecked swaps that text for an empty string while
 * checked and restores it when unchecked.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import kr.co.priratra.neivee.R;

/**
 * 회원가입 step view 에 쓰이는 step num용 뷰 ( 1, 2, 3 / 체크 )
 */
public class StepNumberView extends AppCompatCheckedTextView {

	public String number;

	public StepNumberView(Context context) {
		this(context, null);
	}

	public StepNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepNumberView, defStyleAttr, 0);
		// Index 0 is the first attribute of the StepNumberView styleable; an unset attribute
		// yields null text.
		number = a.getString(0);
		a.recycle();

		setText(number);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "" : number);
	}

	public void setNumber(String number) {
		this.number = number;
		invalidate();
	}
}
