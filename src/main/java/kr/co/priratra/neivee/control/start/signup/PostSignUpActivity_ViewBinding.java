/*
 * Hooks the post-signup skip and go buttons to the activity's skip and goNextStep methods, on top
 * of the base app-bar bindings, and detaches them on unbind.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class PostSignUpActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public PostSignUpActivity target;

    public View skipButton;
    public View goButton;

    @UiThread
    public PostSignUpActivity_ViewBinding(PostSignUpActivity target, View source) {
        super(target, source);
        this.target = target;

        skipButton = Utils.findRequiredView(source, R.id.btn_skip, "method 'skip'");
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // start group registration twice.
        skipButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.skip();
            }
        });

        goButton = Utils.findRequiredView(source, R.id.btn_go, "method 'goNextStep'");
        goButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goNextStep();
            }
        });
    }

    @Override
    public void unbind() {
        // This class's own buttons are cleared before super.unbind, so the base bindings are
        // released last. A second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        skipButton.setOnClickListener(null);
        skipButton = null;
        goButton.setOnClickListener(null);
        goButton = null;

        super.unbind();
    }
}
