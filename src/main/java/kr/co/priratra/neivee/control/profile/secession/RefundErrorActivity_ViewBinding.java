/*
 * Binds RefundErrorActivity's action_button to gotoHome, in addition to the bindings made by
 * AppbarActivity_ViewBinding. The click goes through a DebouncingOnClickListener, which drops
 * repeat clicks that arrive in quick succession. unbind removes this listener before handing over
 * to the parent's unbind.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class RefundErrorActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public RefundErrorActivity target;

    public View actionButtonView;

    @UiThread
    public RefundErrorActivity_ViewBinding(RefundErrorActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.action_button, "method 'gotoHome'");
        this.actionButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoHome();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Removing the listener releases the handler that holds the activity, and super.unbind
        // runs last so the parent's bindings are cleared after this class's own.
        actionButtonView.setOnClickListener(null);
        this.actionButtonView = null;

        super.unbind();
    }
}
