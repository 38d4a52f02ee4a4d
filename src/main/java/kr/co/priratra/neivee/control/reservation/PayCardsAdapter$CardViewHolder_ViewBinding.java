/*
 * Assigns the card name, number, radio button and divider views of a PayCardsAdapter row from its
 * item layout, and releases them in unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class PayCardsAdapter$CardViewHolder_ViewBinding implements Unbinder {
    public PayCardsAdapter.CardViewHolder target;

    @UiThread
    public PayCardsAdapter$CardViewHolder_ViewBinding(PayCardsAdapter.CardViewHolder target, View source) {
        this.target = target;

        target.tv_name = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'tv_number'", TextView.class);
        target.rb_checker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'rb_checker'", AppCompatRadioButton.class);
        // The divider is only shown or hidden, so it is looked up as a plain View with no cast.
        target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PayCardsAdapter.CardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.tv_number = null;
        target.rb_checker = null;
        target.bottom_line = null;
    }
}
