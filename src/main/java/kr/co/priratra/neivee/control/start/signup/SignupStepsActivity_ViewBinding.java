/*
 * Connects the activity's pager, step indicator and action button to their views by id, and sends
 * clicks on the action button to onNextAction. unbind nulls those fields and removes the click
 * listener.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class SignupStepsActivity_ViewBinding extends AppbarActivity_ViewBinding {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    public SignupStepsActivity target;
    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    public View actionButtonView;

    @UiThread
    public SignupStepsActivity_ViewBinding(final SignupStepsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", SwipeOptionalViewPager.class);
        target.mStepIndicator = Utils.findRequiredViewAsType(source, R.id.step_indicator, "field 'mStepIndicator'", SignupStepIndicator.class);
        view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_next' and method 'onNextAction'");
        target.btn_next = Utils.castView(view, R.id.action_button, "field 'btn_next'", Button.class);
        actionButtonView = view;
        // The debouncing listener drops rapid repeated clicks before calling onNextAction.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextAction();
            }
        });
    }

    @Override
    public void unbind() {
        final SignupStepsActivity target = this.target;

        // Clearing the bindings works only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mPager = null;
        target.mStepIndicator = null;
        target.btn_next = null;

        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        super.unbind();
    }
}
