/*
 * Binds four views of GroupSelectionActivity by id, wires the action button to onRegisterClicked
 * and btn_input_event to findGroup, and clears those fields and listeners on unbind. The
 * find-group view is kept only here; the activity has no field for it.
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
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class GroupSelectionActivity_ViewBinding extends AppbarActivity_ViewBinding{
    /**
     * Set until unbind; null marks the binding as cleared.
     */
    public GroupSelectionActivity target;

    public View actionButtonView;
    public View findGroupView;

    @UiThread
    public GroupSelectionActivity_ViewBinding(final GroupSelectionActivity target, final View source) {
        super(target, source);
        this.target = target;

        // Each findRequiredViewAsType throws if the id is missing or the view has another type,
        // naming the field in the message.
        target.ed_selected_group = Utils.findRequiredViewAsType(source, R.id.ed_selected_group, "field 'ed_selected_group'", CompatEditText.class);
        // The label field tv_group_desc is bound to the lb_group_desc id.
        target.tv_group_desc = Utils.findRequiredViewAsType(source, R.id.lb_group_desc, "field 'tv_group_desc'", TextView.class);
        target.tv_group_address = Utils.findRequiredViewAsType(source, R.id.tv_group_address, "field 'tv_group_address'", TextView.class);
        target.ed_group_desc = Utils.findRequiredViewAsType(source, R.id.ed_group_desc, "field 'ed_group_desc'", AppCompatEditText.class);


        View view = Utils.findRequiredView(source, R.id.action_button, "field 'action_button' and method 'onRegisterClicked'");
        target.action_button = Utils.castView(view, R.id.action_button, "field 'action_button'", Button.class);
        actionButtonView = view;
        // Debouncing drops repeat taps that arrive in quick succession before onRegisterClicked
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRegisterClicked();
            }
        });

        // Looked up only for its click; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.btn_input_event, "method 'findGroup'");
        findGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.findGroup();
            }
        });
    }

    @Override
    public void unbind() {
        GroupSelectionActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ed_selected_group= null;
        target.tv_group_desc = null;
        target.tv_group_address = null;
        target.ed_group_desc = null;
        target.action_button = null;
        // Listeners are detached so the views no longer call into the activity after unbind.
        actionButtonView.setOnClickListener(null);
        actionButtonView = null;
        findGroupView.setOnClickListener(null);
        findGroupView = null;

        super.unbind();
    }
}
