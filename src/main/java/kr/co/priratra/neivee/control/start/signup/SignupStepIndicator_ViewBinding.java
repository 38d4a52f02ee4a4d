/*
 * Fills SignupStepIndicator's step and line lists from its inflated layout in a fixed order: the
 * five steps auth, account, group, license and card, then the four step_N_done lines.
 * findRequiredView fails on a missing view, so both lists come out full. unbind clears them and
 * refuses a second call.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SignupStepIndicator_ViewBinding implements Unbinder {

    public SignupStepIndicator target;

    @UiThread
    public SignupStepIndicator_ViewBinding(SignupStepIndicator source, View view) {
        this.target = source;

        // List order sets the on-screen numbering and the step indices that onPageSelected uses.
        source.views_step = Utils.listFilteringNull(Utils.findRequiredView(view, R.id.step_auth, "field 'views_step'"), Utils.findRequiredView(view, R.id.step_account, "field 'views_step'"), Utils.findRequiredView(view, R.id.step_group, "field 'views_step'"), Utils.findRequiredView(view, R.id.step_license, "field 'views_step'"), Utils.findRequiredView(view, R.id.step_card, "field 'views_step'"));
        source.views_line = Utils.listFilteringNull(Utils.findRequiredView(view, R.id.step_1_done, "field 'views_line'"), Utils.findRequiredView(view, R.id.step_2_done, "field 'views_line'"), Utils.findRequiredView(view, R.id.step_3_done, "field 'views_line'"), Utils.findRequiredView(view, R.id.step_4_done, "field 'views_line'"));
    }

    @Override
    @CallSuper
    public void unbind() {
        SignupStepIndicator source = this.target;
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        source.views_step = null;
        source.views_line = null;
    }
}
