/*
 * Shows the withdrawal step that splits the user's credit into a refundable part and a part that
 * will not be refunded, and allows Next only once an agreement checkbox is ticked. onViewCreated
 * fills in the current balance, resets the checkbox and sets two bulleted notices.
 * setSecessionProc reads the proc's creditRefund and shows or hides each section and each detail
 * row by its amount. Every amount goes through formatCredit, and every row's visibility goes
 * through setRowVisibility and the shared visibilitySetter. setSecessionProc writes to the view
 * fields directly, so they must be bound before it runs.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import butterknife.Setter;

import common.util.display.DensityUtils;

import app.base.callback.FlagListener;
import app.base.callback.ScrollCallbacks;
import app.client.android.core.control.profile.secession.SecessionStepFragment;
import app.buffer.ItemBuffer;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CreditUnit;
import kr.co.priratra.neivee.models.NonRefund;
import kr.co.priratra.neivee.models.Refund;
import kr.co.priratra.neivee.models.SecessionProc;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

/**
 * RefundDetailFragment_ViewBinding assigns each public view field and sets it back to null in
 * unbind.
 */
public class RefundDetailFragment extends SecessionStepFragment {
    public View v_part_refundable;
    public View v_part_not_refundable;
    public TextView tv_my_credit;
    public TextView tv_credit_refundable;
    public TextView tv_credit_n_refundable;
    public AppCompatCheckBox cb_refund_agree;

    /**
     * Null counts as false, so a null or false value hides the view with GONE rather than
     * INVISIBLE, which also frees its layout space; the index argument is ignored.
     */
    public final Setter<View, Boolean> visibilitySetter = (view, value, index) -> view.setVisibility(value != null && value ? View.VISIBLE : View.GONE);

    @Override
    public void setSecessionProc(SecessionProc proc) {
        this.secessionProc = proc;
        // With no creditRefund nothing here changes, so the sections and totals keep the state the
        // layout gave them.
        if(secessionProc.creditRefund != null) {
            Refund refund = secessionProc.creditRefund.refund;
            NonRefund nRefund = secessionProc.creditRefund.nonrefund;

            boolean hasRefund = refund != null;
            boolean hasRefundDetail = hasRefund && refund.detail != null;

            boolean hasNonRefund = nRefund != null;
            boolean hasNRefundDetail = hasNonRefund && nRefund.detail != null;

            // A section shows only when its part exists, its total is above zero and it has a
            // detail object. For example, a refund with total_amount 0 stays hidden even though
            // its rows below are still filled in.
            v_part_refundable.setVisibility(hasRefund && refund.total_amount > 0 && hasRefundDetail ? View.VISIBLE : View.GONE);
            v_part_not_refundable.setVisibility(hasNonRefund && nRefund.total_amount > 0 && hasNRefundDetail ? View.VISIBLE : View.GONE);
            // The totals are written even when a section is hidden, and a missing part shows the
            // formatted value of 0.
            tv_credit_refundable.setText(formatCredit(hasRefund ? refund.total_amount : 0));
            tv_credit_n_refundable.setText(formatCredit(hasNonRefund ? nRefund.total_amount : 0));

            //환불 금액 가능
            if(hasRefund && hasRefundDetail) {
                // Rows are updated only when the detail object exists, because the field reads
                // below would throw on a null detail.
                setRowVisibility(v_part_refundable, R.id.v_deposit, refund.detail.deposit);
                setRowVisibility(v_part_refundable, R.id.v_rental_refund, refund.detail.rental_refund);
                setRowVisibility(v_part_refundable, R.id.v_early_return, refund.detail.earlyreturn);
                setRowVisibility(v_part_refundable, R.id.v_reward_refund, refund.detail.reward_refund);

                // A null unit leaves that row's text as it was; the call above has already hidden
                // that row.
                setCreditAmountText(v_part_refundable, R.id.tv_deposit, refund.detail.deposit);
                setCreditAmountText(v_part_refundable, R.id.tv_rental_refund, refund.detail.rental_refund);
                setCreditAmountText(v_part_refundable, R.id.tv_early_return, refund.detail.earlyreturn);
                setCreditAmountText(v_part_refundable, R.id.tv_reward_refund, refund.detail.reward_refund);

            }

            //소멸예정 포인트가 가능
            if(hasNonRefund && hasNRefundDetail) {
                // The non-refundable section matches five row ids to five detail fields and uses
                // the same rule: a row shows only when its amount is positive.
                setRowVisibility(v_part_not_refundable, R.id.v_reward, nRefund.detail.reward);
                setRowVisibility(v_part_not_refundable, R.id.v_compensation, nRefund.detail.compensation);
                setRowVisibility(v_part_not_refundable, R.id.v_invited, nRefund.detail.invitee_reward);
                setRowVisibility(v_part_not_refundable, R.id.v_inviter, nRefund.detail.inviter_reward);
                setRowVisibility(v_part_not_refundable, R.id.v_fuel_reward, nRefund.detail.fuel_reward);

                setCreditAmountText(v_part_not_refundable, R.id.tv_reward, nRefund.detail.reward);
                setCreditAmountText(v_part_not_refundable, R.id.tv_compensation, nRefund.detail.compensation);
                setCreditAmountText(v_part_not_refundable, R.id.tv_invited, nRefund.detail.invitee_reward);
                setCreditAmountText(v_part_not_refundable, R.id.tv_inviter, nRefund.detail.inviter_reward);
                setCreditAmountText(v_part_not_refundable, R.id.tv_fuel_reward, nRefund.detail.fuel_reward);

            }
        }
    }

    /**
     * The row is looked up inside root rather than the whole fragment view. A positive amount
     * shows it, and zero, a negative amount or a null unit hides it.
     */
    public final void setRowVisibility(View root, int id, CreditUnit value) {
        visibilitySetter.set(root.findViewById(id), value != null && value.amount > 0, 0);
    }

    /**
     * Casts the view found under root to TextView and writes the formatted amount into it; a null
     * unit does nothing.
     */
    public final void setCreditAmountText(View root, int id, CreditUnit value) {
        if(value != null) {
            ((TextView)(root.findViewById(id))).setText(formatCredit(value.amount));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_secession_refund_details, container, false);
    }

    /**
     * Pauses loading on the host activity when it implements ScrollCallbacks; any other host gets
     * no call.
     */
    @Override
    public void onNext() {
        if(getActivity() instanceof ScrollCallbacks)
            ((ScrollCallbacks)getActivity()).pauseLoading();
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Next is allowed only while the agreement box is checked; the listener set in onViewCreated
     * pushes the same state to the host.
     */
    @Override
    public boolean isNextEnabled() {
        return cb_refund_agree.isChecked();
    }

    /**
     * Builds a SpannableString with one AppBulletSpan over the whole text, using 8dp and 2.5dp
     * converted to pixels and the black_1 color; each call creates its own ItemBuffer. The density
     * and color lookups need an attached activity.
     */
    public final SpannableString createBulletText(@StringRes int strId) {
        SpannableString textToSpan = new SpannableString(getText(strId));
        AppBulletSpan span = new AppBulletSpan(
                (int) DensityUtils.dpToPx(getActivity(), 8),
                ContextCompat.getColor(getActivity(), R.color.black_1),
                (int) DensityUtils.dpToPx(getActivity(), 2.5f));
        span.itemBuffer = new ItemBuffer();
        textToSpan.setSpan(span, 0, textToSpan.length(), 0);
        return textToSpan;
    }

    /**
     * Formats the number with TextHelper.formatNumber and inserts it into the format_currency
     * string resource.
     */
    public final String formatCredit(int amount) {
        return getString(R.string.format_currency, TextHelper.formatNumber(amount));
    }

    @Override
    public boolean isCloseEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or logged-out user ends the host activity. finish() does not return from this
        // method, so the listener and the bullet texts below are still set up.
        User usr = AppPreferences.getUser();
        if(usr != null && !usr.isLoggedOut()) {
            tv_my_credit.setText(formatCredit(usr.kakeycash_balance));
        } else {
            getActivity().finish();
        }

        // Passes each change to the context when it implements FlagListener, so the host's enabled
        // state matches isNextEnabled.
        cb_refund_agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(getContext() instanceof FlagListener)
                ((FlagListener) getContext()).setEnabledState(isChecked);
        });
        // Runs after the listener is attached, so a box that was checked reports false to the
        // host. An already unchecked box fires no callback, because CompoundButton notifies only
        // on a change.
        cb_refund_agree.setChecked(false);

        ((TextView)view.findViewById(R.id.tv_info_1)).setText(createBulletText(R.string.secession_refund_detail_desc1));
        ((TextView)view.findViewById(R.id.tv_info_2)).setText(createBulletText(R.string.secession_refund_detail_desc2));
    }
}
