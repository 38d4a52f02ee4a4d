/*
 * Adds ReservationActivity's own views on top of the base reservation bindings and wires the
 * action_get_waiting button to target.getWaiting. The button view is also held here, so unbind can
 * remove its click listener after the activity's fields are cleared.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReservationActivity_ViewBinding extends BaseReservationActivity_ViewBinding {
    public ReservationActivity target;

    public View viewActionGetWaiting;

    @UiThread
    public ReservationActivity_ViewBinding(final ReservationActivity target, View source) {
        super(target, source);

        this.target = target;

        target.v_desc = Utils.findRequiredView(source, R.id.desc_layout, "field 'v_desc'");
        target.v_picker_parent = Utils.findRequiredView(source, R.id.picker_parent, "field 'v_picker_parent'");
        target.v_unpaid_warning = Utils.findRequiredView(source, R.id.v_unpaid_warning, "field 'v_unpaid_warning'");
        target.v_bottom_btns = Utils.findRequiredViewAsType(source, R.id.v_bottom_btns, "field 'v_bottom_btns'", LinearLayout.class);
        View view;
        // The same view is bound as btn_get_waiting and used as the click source. The lookup
        // message names both, so a missing id reports the field and the method.
        view = Utils.findRequiredView(source, R.id.action_get_waiting, "field 'btn_get_waiting' and method 'getWaiting'");
        target.btn_get_waiting = Utils.castView(view, R.id.action_get_waiting, "field 'btn_get_waiting'", Button.class);
        viewActionGetWaiting = view;
        // DebouncingOnClickListener drops further clicks until the one in progress has been
        // handled, so a fast double tap calls getWaiting once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.getWaiting();
            }
        });
    }

    @Override
    public void unbind() {
        ReservationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.v_desc = null;
        target.v_picker_parent = null;
        target.v_unpaid_warning = null;
        target.v_bottom_btns = null;
        target.btn_get_waiting = null;

        // Removing the listener drops the anonymous class's reference to the activity. The view is
        // kept in its own field because target.btn_get_waiting is already null here.
        viewActionGetWaiting.setOnClickListener(null);
        viewActionGetWaiting = null;

        // The parent's bindings are released after this class's own.
        super.unbind();
    }
}
