/*
 * Binds the detail field, the current-spot label and the action button of AddGroupActivity2 by
 * view id. It wires the label to onCurrentSpotClicked and the button to onRegisterClicked, and
 * unbind undoes all of it.
 */
package kr.co.priratra.neivee.control.group;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class AddGroupActivity2_ViewBinding extends AppbarActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    public AddGroupActivity2 target;

    /**
     * Kept so that unbind can detach the click listeners.
     */
    public View currentSpotView;
    public View actionButtonView;

    @UiThread
    public AddGroupActivity2_ViewBinding(final AddGroupActivity2 target, final View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, naming the field in the message.
        target.et_detail = Utils.findRequiredViewAsType(source, R.id.input_group_detail, "field 'et_detail'", AppCompatEditText.class);

        View view = Utils.findRequiredView(source, R.id.tv_current_spot, "field 'tv_current_spot' and method 'onCurrentSpotClicked'");
        target.tv_current_spot = Utils.castView(view, R.id.tv_current_spot, "field 'tv_current_spot'", TextView.class);
        currentSpotView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
        // calling the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCurrentSpotClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_action' and method 'onRegisterClicked'");
        target.btn_action = Utils.castView(view, R.id.action_button, "field 'btn_action'", Button.class);
        actionButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRegisterClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddGroupActivity2 target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_detail = null;
        target.tv_current_spot = null;
        target.btn_action = null;

        // Listeners are detached so the views no longer call into the activity after unbind.
        currentSpotView.setOnClickListener(null);
        currentSpotView = null;

        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        super.unbind();
    }
}
