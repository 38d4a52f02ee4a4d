/*
 * Base for a dialog section that shows the chosen payment card, a change button and a loading bar.
 * The constructor binds those four views into the fields through ButterKnife and keeps the
 * Unbinder for unbind. Subclasses supply the behaviour, and dismissDialog closes the owning
 * DialogFragment.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class PaymentListPresenter {
    public TextView tv_card_name;
    public TextView tv_card_number;
    public TextView btn_change_payment;
    public ProgressBar progressbar_card;

    public DialogFragment dialogFragment;

    public Unbinder unbinder;

    public PaymentListPresenter(@NonNull DialogFragment dialogFragment, @NonNull View view) {
        this.dialogFragment = dialogFragment;

        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Dismisses only when delay is true. Allowing state loss lets it run after the fragment's
     * state has been saved without throwing.
     */
    public void dismissDialog(boolean delay, DialogInterface dialogInterface) {
        if (delay) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The generated binding throws if unbound twice, so this should be called once, typically when
     * the dialog's view goes away.
     */
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
