/*
 * Draws a row of five numbered step markers joined by four lines and follows a ViewPager by
 * turning the selected page index into a step index. minPosition gives the step that page 0 maps
 * to, and skipPositions lists steps the count passes over. Steps before the result are shown
 * completed, the result as current and the rest as pending.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.Action;
import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.ViewCollections;

import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;

public class SignupStepIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Current step: activated, with its number unchecked.
     */
    public Action<View> currentStepAction = (view, index) -> {
        view.setActivated(true);
        ((StepNumberView) view.findViewById(R.id.checkableText)).setChecked(false);
    };
    /**
     * Completed: activated, and checked only when value is true, so passing false for line views
     * only activates them.
     */
    public Setter<View, Boolean> completedStepSetter = (view, value, index) -> {
        view.setActivated(true);
        if (value)
            ((StepNumberView) view.findViewById(R.id.checkableText)).setChecked(true);
    };
    /**
     * Pending: deactivated, and unchecked only when value is true.
     */
    public Setter<View, Boolean> pendingStepSetter = (view, value, index) -> {
        view.setActivated(false);
        if (value)
            ((StepNumberView) view.findViewById(R.id.checkableText)).setChecked(false);
    };

    public List<View> views_step;
    public List<View> views_line;

    /**
     * Step that page 0 maps to; initView sets it to 1, so the first marker already shows as
     * completed on page 0.
     */
    public int minPosition;
    public List<Integer> skipPositions;

    public SignupStepIndicator(Context context) {
        this(context, null);
    }

    public SignupStepIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignupStepIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignupStepIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LinearLayout.inflate(context, R.layout.view_signup_step, this);
        // Binding fills views_step and views_line, which the numbering loop below needs.
        ButterKnife.bind(this, this);

        // Markers are numbered from 1 in list order.
        int i = 1;
        setMinPosition(1);
        for (View view : views_step) {
            ((StepNumberView) view.findViewById(R.id.checkableText)).setNumber(String.valueOf(i));
            i++;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps a page index to a step: counting starts at minPosition, and a step in skipPositions is
     * passed without using up the index, including skipped steps right after the target. Example
     * with minPosition 1 and skip list {2}: index 1 moves from step 1 to 2, then past skipped step
     * 2 to step 3. The result must stay below five or views_step.get fails.
     */
    @Override
    public void onPageSelected(int index) {
        // advance past the positions that are to be skipped
        int currentItemIndex = minPosition;
        int remaining = index;

        while (remaining > 0 || (skipPositions != null && skipPositions.contains(currentItemIndex))) {
            if (skipPositions == null || !skipPositions.contains(currentItemIndex))
                remaining--;
            currentItemIndex++;
        }

        // Steps and lines before the current step show as completed; lines get false so only their
        // activation changes.
        if (currentItemIndex > 0) {
            ViewCollections.set(views_step.subList(0, currentItemIndex), completedStepSetter, true);
            ViewCollections.set(views_line.subList(0, currentItemIndex), completedStepSetter, false);
        }

        View currentStep = views_step.get(currentItemIndex);
        currentStepAction.apply(currentStep, 0);

        // Later steps are pending, and so are the lines from the current index on, starting with
        // the line that leads out of the current step.
        if (currentItemIndex + 1 < views_step.size()) {
            ViewCollections.set(views_step.subList(currentItemIndex + 1, views_step.size()), pendingStepSetter, true);
            ViewCollections.set(views_line.subList(currentItemIndex, views_line.size()), pendingStepSetter, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setMinPosition(int index) {
        minPosition = index;
    }

    /**
     * A null array is ignored and keeps any earlier list; Arrays.asList wraps the given array as a
     * fixed-size list.
     */
    public void setSkipPositions(Integer... skipPositions) {
        if (skipPositions != null)
            this.skipPositions = Arrays.asList(skipPositions);
    }
}
