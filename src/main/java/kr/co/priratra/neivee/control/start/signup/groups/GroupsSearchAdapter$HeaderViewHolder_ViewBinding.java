/*
 * Binds the tv_initial label of a GroupsSearchAdapter.HeaderViewHolder and nulls it in unbind.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GroupsSearchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    public GroupsSearchAdapter.HeaderViewHolder target;

    @UiThread
    public GroupsSearchAdapter$HeaderViewHolder_ViewBinding(GroupsSearchAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // A missing or mistyped tv_initial in the header layout makes construction throw.
        target.tv_initial = Utils.findRequiredViewAsType(source, R.id.tv_initial, "field 'tv_initial'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsSearchAdapter.HeaderViewHolder target = this.target;
        // unbind works once; a second call finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_initial = null;
    }
}
