/*
 * Binds CouponsFragment's add button: the constructor requires R.id.add_btn in the view and routes
 * debounced clicks to onMoveCouponAdding, which opens CouponRegisterActivity. unbind removes the
 * listener and drops both references.
 */
package kr.co.priratra.neivee.control.coupon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CouponsFragment_ViewBinding implements Unbinder {
    public CouponsFragment fragment;

    public View addButton;

    @UiThread
    public CouponsFragment_ViewBinding(final CouponsFragment target, View source) {
        this.fragment = target;

        addButton = Utils.findRequiredView(source, R.id.add_btn, "method 'onMoveCouponAdding'");
        addButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMoveCouponAdding();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null fragment means unbind already ran, so a second call throws instead of touching a
        // released button.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        fragment = null;

        addButton.setOnClickListener(null);
        addButton = null;
    }
}
