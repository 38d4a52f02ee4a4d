/*
 * Assigns a message row's text and timestamp views to the view holder's fields when the holder is
 * created. unbind nulls both fields and the stored target. Calling it again throws
 * IllegalStateException.
 */
package kr.co.priratra.neivee.control.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    public MessageAdapter.MessageViewHolder target;

    @UiThread
    public MessageAdapter$MessageViewHolder_ViewBinding(MessageAdapter.MessageViewHolder target, View source) {
        this.target = target;
        // Required lookups, so a row layout without the message or created_at id fails at binding
        // time.
        target.txt_text = Utils.findRequiredViewAsType(source, R.id.message, "field 'txt_text'", TextView.class);
        target.txt_created_at = Utils.findRequiredViewAsType(source, R.id.created_at, "field 'txt_created_at'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageAdapter.MessageViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.txt_text = null;
            target.txt_created_at = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
