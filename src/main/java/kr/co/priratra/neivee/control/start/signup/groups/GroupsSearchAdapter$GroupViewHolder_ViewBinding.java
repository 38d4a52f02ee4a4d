/*
 * Binds the name, address and divider views of a GroupsSearchAdapter.GroupViewHolder by id,
 * throwing when a required view is missing, and clears them again in unbind.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GroupsSearchAdapter$GroupViewHolder_ViewBinding implements Unbinder {
    public GroupsSearchAdapter.GroupViewHolder target;

    @UiThread
    public GroupsSearchAdapter$GroupViewHolder_ViewBinding(GroupsSearchAdapter.GroupViewHolder target, View source) {
        this.target = target;

        target.tv_spot_name = Utils.findRequiredViewAsType(source, R.id.tv_spot_name, "field 'tv_spot_name'", TextView.class);
        target.tv_spot_address = Utils.findRequiredViewAsType(source, R.id.tv_spot_address, "field 'tv_spot_address'", TextView.class);
        target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsSearchAdapter.GroupViewHolder target = this.target;
        // Clearing target first makes any later unbind throw, so each binding is released once;
        // afterwards the holder's fields are null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_spot_name = null;
        target.tv_spot_address = null;
        target.v_line = null;
    }
}
