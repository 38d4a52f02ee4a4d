/*
 * Connects SignupProgressActivity to its layout: the constructor looks up the pager, progress bar,
 * next button and appbar line, assigns them to the activity's fields and wires the button's click
 * to onAction. unbind reverses this and works only once per binding.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class SignupProgressActivity_ViewBinding extends AppbarActivity_ViewBinding {

    public SignupProgressActivity activity13;

    public View actionButtonView;

    @UiThread
    public SignupProgressActivity_ViewBinding(final SignupProgressActivity activity, View source) {
        super(activity, source);

        this.activity13 = activity;

        activity.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", SwipeOptionalViewPager.class);
        activity.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
        // The button view is kept in its own field so unbind can remove its click listener after
        // the activity field is cleared.
        View view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_next' and method 'onAction'");
        activity.btn_next = Utils.castView(view, R.id.action_button, "field 'btn_next'", Button.class);
        actionButtonView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap runs onAction once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                activity.onAction();
            }
        });
        activity.appbar_line = Utils.findRequiredView(source, R.id.appbar_line, "field 'appbar_line'");
    }

    @Override
    public void unbind() {
        SignupProgressActivity activity = this.activity13;
        // A second unbind throws, because the first one clears the activity reference.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity13 = null;

        activity.mPager = null;
        activity.mProgress = null;
        activity.btn_next = null;
        activity.appbar_line = null;

        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        super.unbind();
    }
}
