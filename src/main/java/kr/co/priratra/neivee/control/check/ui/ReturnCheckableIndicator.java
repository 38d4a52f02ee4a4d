/*
 * A step indicator that follows a ViewPager: each selected page is mapped to a step index, and the
 * step views are marked as done, current or pending. The title text is then chosen from that
 * index. The owner calls setSize, setSkipPosition and setLastStepVisible to describe the page
 * layout, and registers this view as a page listener. The steps are numbered from 1 in list order
 * when the view is inflated.
 */
package kr.co.priratra.neivee.control.check.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Action;
import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.ViewCollections;

import java.util.List;

import kr.co.priratra.neivee.R;

public class ReturnCheckableIndicator extends ConstraintLayout implements ViewPager.OnPageChangeListener {
	public TextView tv_step;

	public List<CheckerStepNumberView> view_steps;

	/**
	 * The current step is active and unchecked, so it shows its number.
	 */
	public Action<CheckerStepNumberView> resetAction = (view, index) -> {
		view.setActivated(true);
		view.setChecked(false);
	};

	/**
	 * Applied to steps before the current one: they stay active and, for true, become checked,
	 * which blanks their number.
	 */
	public Setter<CheckerStepNumberView, Boolean> activateSetter = (view, value, index) -> {
		view.setActivated(true);
		if (value) view.setChecked(true);
	};

	/**
	 * Applied to steps after the current one: they become inactive and, for true, unchecked, so
	 * they show their numbers.
	 */
	public Setter<CheckerStepNumberView, Boolean> deactivateSetter = (view, value, index) -> {
		view.setActivated(false);
		if (value) view.setChecked(false);
	};

	/**
	 * -1 after initView; onPageSelected ignores any value of 0 or less, so 0 also means no skipped
	 * page.
	 */
	public int skipPosition;
	public boolean lastStepVisible;
	/**
	 * Total page count, set through setSize and compared against the step index near the end of
	 * the flow.
	 */
	public int stepCount;

	public ReturnCheckableIndicator(Context context) {
		this(context, null);
	}

	public ReturnCheckableIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReturnCheckableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public final void initView(Context context) {
		ViewGroup.inflate(context, R.layout.view_return_check_indicator, this);
		ButterKnife.bind(this, this);
		// Starts with no skipped page; setLastStepVisible may raise this to 0 later.
		skipPosition = -1;

		int num = 1;
		for (CheckerStepNumberView v_step : view_steps) {
			v_step.setNumber(String.valueOf(num++));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the page to a step index. For example, with skipPosition 2, page 2 gives index 1,
		// so step 1 stays checked and step 2 is current.
		int checkPosition = position;
		if (skipPosition > 0 && skipPosition == position)
			checkPosition--;
		// a page past the last step keeps the last step marked
		if (position == view_steps.size())
			checkPosition--;

		// Without the last step shown, the final page falls back one step when a skip is set. For
		// example, stepCount 5 and index 4 give 3.
		if (skipPosition > 0 && !lastStepVisible && checkPosition == stepCount - 1)
			checkPosition--;

		// Steps before the index get activateSetter, the step at the index gets resetAction, and
		// steps after it get deactivateSetter.
		if (checkPosition > 0) {
			ViewCollections.set(view_steps.subList(0, checkPosition), activateSetter, true);
		}

		resetAction.apply(view_steps.get(checkPosition), 0);

		if (checkPosition + 1 < view_steps.size()) {
			ViewCollections.set(view_steps.subList(checkPosition + 1, view_steps.size()), deactivateSetter, true);
		}

		// with the last step shown, the title moves on to the following step on the closing pages
		if (lastStepVisible && (checkPosition == stepCount - 1 || (stepCount == view_steps.size() + 1 && checkPosition == stepCount - 2))) {
			checkPosition++;
		}

		String step_desc = null;
		// The index picks the title. Any index outside 0 to 5 leaves the text null.
		switch (checkPosition) {
			case 0:
				step_desc = getContext().getString(R.string.return_subject_parkinglot, 1);
				break;
			case 1:
				step_desc = getContext().getString(R.string.return_subject_defects, 2);
				break;
			case 2:
				step_desc = getContext().getString(lastStepVisible ? R.string.return_subject_ev : R.string.return_subject_extra_charges, 3);
				break;
			case 3:
				step_desc = getContext().getString(lastStepVisible ? R.string.return_subject_extra_charges : R.string.return_subject_carstatus, 4);
				break;
			case 4:
			case 5:
				// For steps 4 and 5 the shown number is the index itself. For example, stepCount 6
				// and index 4 are bumped to 5 above, giving the car-status title numbered 5.
				step_desc = getContext().getString(R.string.return_subject_carstatus, checkPosition);
				break;
		}
		tv_step.setText(step_desc);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setSize(int size) {
		this.stepCount = size;
	}

	public void setSkipPosition(int skipPosition) {
		this.skipPosition = skipPosition;
	}

	/**
	 * Raises skipPosition at call time, so setSkipPosition has to be called first or it overwrites
	 * the raise. The fifth step view is hidden when the last step is not shown.
	 */
	public void setLastStepVisible(boolean visible) {
		this.lastStepVisible = visible;
		if (lastStepVisible) skipPosition++;
		view_steps.get(view_steps.size() - 1).setVisibility(visible ? VISIBLE : GONE);
	}
}
