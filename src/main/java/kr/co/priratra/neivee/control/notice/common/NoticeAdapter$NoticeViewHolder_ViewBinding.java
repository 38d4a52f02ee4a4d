/*
 * Binds the notice row's subject, date and read-marker views into a NoticeViewHolder by resource
 * id, and clears them again on unbind. findRequiredViewAsType fails when a view is missing or has
 * the wrong type, and names the field in its message.
 */
package kr.co.priratra.neivee.control.notice.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class NoticeAdapter$NoticeViewHolder_ViewBinding
    implements Unbinder {

    /**
     * Holder filled by the constructor; it is set to null once unbind has run.
     */
    public NoticeAdapter.NoticeViewHolder target;

    @UiThread
    public NoticeAdapter$NoticeViewHolder_ViewBinding(NoticeAdapter.NoticeViewHolder target, View source) {
        this.target = target;

        target.tv_subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'tv_subject'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.date, "field 'tv_date'", TextView.class);
        target.iv_checker = Utils.findRequiredViewAsType(source, R.id.read_checker, "field 'iv_checker'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeAdapter.NoticeViewHolder target = this.target;
        // A second unbind throws instead of clearing a holder that is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_subject = null;
        target.tv_date = null;
        target.iv_checker = null;
    }
}
