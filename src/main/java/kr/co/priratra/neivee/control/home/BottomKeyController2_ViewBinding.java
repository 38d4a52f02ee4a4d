/*
 * Binds BottomKeyController2 to its inflated layout: the constructor looks up the controller and
 * main button views, assigns them to the target's fields and wires the manage-reservation button
 * to openMobileKey with a debounced listener. unbind reverses all of this and may run only once.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.SimpleMobileController2;

public class BottomKeyController2_ViewBinding implements Unbinder {
    public BottomKeyController2 target;

    public View viewManageReservation;

    @UiThread
    public BottomKeyController2_ViewBinding(BottomKeyController2 target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type, so the layout must contain
        // all three ids.
        target.mController = Utils.findRequiredViewAsType(source, R.id.bottom_option_layout, "field 'mController'", SimpleMobileController2.class);
        target.btn_main = Utils.findRequiredViewAsType(source, R.id.btn_main, "field 'btn_main'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_manage_reservation, "method 'openMobileKey'");
        viewManageReservation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMobileKey();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomKeyController2 target = this.target;
        // A second call throws, because target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mController = null;
        target.btn_main = null;

        viewManageReservation.setOnClickListener(null);
        viewManageReservation = null;
    }
}
