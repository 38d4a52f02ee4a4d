/*
 * Connects MessageActivity's view fields to views in its layout by resource id and routes the send
 * button's clicks to send. The constructor runs the binding, and unbind clears the fields and the
 * click listener again. A second unbind throws instead of clearing again.
 */
package kr.co.priratra.neivee.control.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class MessageActivity_ViewBinding extends AppbarActivity_ViewBinding
{
    public MessageActivity target;

    public View     sendButton;

    @UiThread
    public MessageActivity_ViewBinding(MessageActivity target, View view) {
        super(target, view);
        this.target = target;

        // Each lookup is required, so a layout missing one of these ids fails here, with the field
        // name in the error.
        target.mAppBarLayout = Utils.findRequiredViewAsType(view, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.rv_list = Utils.findRequiredViewAsType(view, android.R.id.list, "field 'rv_list'", RecyclerView.class);
        target.et_msg = Utils.findRequiredViewAsType(view, R.id.input_text, "field 'et_msg'", AppCompatEditText.class);
        target.v_businesshours = Utils.findRequiredView(view, R.id.business_hours_frame, "field 'v_businesshours'");
        target.tv_businesshours = Utils.findRequiredViewAsType(view, R.id.business_hours, "field 'tv_businesshours'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.btn_send, "method 'send'");
        sendButton = view2;
        // Debounced listener, so rapid repeated taps on send are dropped rather than each sending
        // the current text.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        // Clearing target first makes a repeated unbind reach the IllegalStateException branch.
        if (target != null) {
            this.target = null;

            target.mAppBarLayout = null;
            target.rv_list = null;
            target.et_msg = null;
            target.v_businesshours = null;
            target.tv_businesshours = null;

            sendButton.setOnClickListener(null);
            sendButton = null;

            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
