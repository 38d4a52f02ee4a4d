/*
 * Connects GroupSelectionFragment to its inflated layout: four views are looked up by id and
 * assigned to the fragment's fields, and the btn_input_event button is wired to open the group
 * search sheet. unbind reverses this by clearing the fields and the click listener, and it may run
 * only once per binding.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class GroupSelectionFragment_ViewBinding implements Unbinder {
    public GroupSelectionFragment target;

    public View inputEventButton;

    @UiThread
    public GroupSelectionFragment_ViewBinding(final GroupSelectionFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type;
        // tv_group_desc is taken from the lb_group_desc id.
        target.ed_selected_group = Utils.findRequiredViewAsType(source, R.id.ed_selected_group, "field 'ed_selected_group'", CompatEditText.class);
        target.tv_group_desc = Utils.findRequiredViewAsType(source, R.id.lb_group_desc, "field 'tv_group_desc'", TextView.class);
        target.tv_group_address = Utils.findRequiredViewAsType(source, R.id.tv_group_address, "field 'tv_group_address'", TextView.class);
        target.ed_group_desc = Utils.findRequiredViewAsType(source, R.id.ed_group_desc, "field 'ed_group_desc'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_input_event, "method 'findGroup'");
        inputEventButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not stack two
        // sheets.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Opens the group search sheet
                if (target.getActivity() != null) {
                    // The sheet is attached to the host activity's fragment manager, so it shares
                    // that activity's SpotViewModel with the fragment.
                    new SelectiveGroupsSearchingFragment().show(target.getActivity().getSupportFragmentManager(), SelectiveGroupsSearchingFragment.class.getName());
                }
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupSelectionFragment target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ed_selected_group = null;
        target.tv_group_desc = null;
        target.tv_group_address = null;
        target.ed_group_desc = null;

        inputEventButton.setOnClickListener(null);
        inputEventButton = null;
    }
}
