/*
 * Extends the base web-view binding with TermsWithCouponActivity's checkbox and action button, and
 * routes debounced clicks on that button to download.
 */
package kr.co.priratra.neivee.control.coupon;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity_ViewBinding;

public class TermsWithCouponActivity_ViewBinding extends AppWebViewActivity_ViewBinding {
    public TermsWithCouponActivity activity;

    public View actionButtonView;

    @UiThread
    public TermsWithCouponActivity_ViewBinding(final TermsWithCouponActivity target, View source) {
        // The base binding runs first, so the web-view fields are bound before this class adds its
        // own.
        super(target, source);
        this.activity = target;

        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
        // One lookup serves both the typed field and the click handler. The view is kept in
        // actionButtonView so unbind can still remove the listener after the field is nulled.
        View button = Utils.findRequiredView(source, R.id.action_button, "field 'action_button' and method 'download'");
        target.action_button = Utils.castView(button, R.id.action_button, "field 'action_button'", Button.class);
        actionButtonView = button;
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.download();
            }
        });
    }

    @Override
    public void unbind() {
        // A null activity means bindings were already cleared; a second call throws.
        TermsWithCouponActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        activity = null;

        target.checkBox = null;
        target.action_button = null;

        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        // This class's fields are cleared before the base class releases its own bindings.
        super.unbind();
    }
}
