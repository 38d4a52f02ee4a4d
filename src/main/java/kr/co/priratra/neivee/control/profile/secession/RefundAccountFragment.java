/*
 * Collects a bank name, an account number and a holder and stores them in the shared
 * SecessionProc. validate flags the first empty field through showFieldError, and the focus
 * listeners then read that error state to keep its label disabled. isInputComplete checks only
 * that all three fields hold text. submit shows the values in a dialog, saves them when the dialog
 * is dismissed, and hands the snapshot to viewModel.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.callback.ScrollCallbacks;
import app.client.android.core.control.profile.secession.SecessionStepFragment;
import app.ui2.ErrorClearingWatcher2;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.BankAccount;
import kr.co.priratra.neivee.models.SecessionProc;

public class RefundAccountFragment extends SecessionStepFragment {

    public TextInputLayout til_bank;
    public TextInputLayout til_acc_number;
    public TextInputLayout til_acc_holder;
    public TextInputEditText ed_bank;		// 은행명
    public TextInputEditText ed_account_number;  // 계좌번호
    public TextInputEditText ed_account_holder;  // 예금주

    public TextView tv_bank;
    public TextView tv_acc_number;
    public TextView tv_acc_holder;

    @Override
    public boolean isInputComplete() {
        // Null fields count as incomplete, so this is false before the views are bound.
        return !(ed_bank == null || TextUtils.isEmpty(ed_bank.getText()) ||
                ed_account_number == null || TextUtils.isEmpty(ed_account_number.getText()) ||
                ed_account_holder == null || TextUtils.isEmpty(ed_account_holder.getText()));
    }

    @Override
    public void submit() {
        final String bank = textOf(ed_bank);
        final String accNumber = textOf(ed_account_number);
        // The dialog shows the number as typed, while the stored number has every dash removed,
        // e.g. "123-45-678" becomes "12345678".
        final String accNumberWithoutDashes = accNumber.replaceAll("-", "");
        final String holder = textOf(ed_account_holder);

        // Without an activity nothing is shown or saved.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View content = View.inflate(getActivity(), R.layout.layout_refund_account_dialog, null);
        TextView tv_summary = content.findViewById(R.id.tv_summary);
        tv_summary.setText(getString(R.string.alert_refund_account_format, bank, accNumber, holder));
        builder.setView(content)
                .setNeutralButton(R.string.confirm, null);
        Dialog confirm = builder.create();

        // Runs on any dismissal, so closing the dialog by any means stores the account; the values
        // were read before the dialog opened.
        confirm.setOnDismissListener(dlg -> {
            if(secessionProc == null) {
                secessionProc = new SecessionProc();
            }

            // 기존 스냅샷이 있다면 거기에 적용
            SecessionProc unit = secessionProc;
            BankAccount old = unit.bankAccount;

            // An existing BankAccount is updated in place rather than replaced.
            BankAccount acc = (old == null ? new BankAccount() : old);
            acc.setBank(bank);
            acc.setNumber(accNumberWithoutDashes);
            acc.setName(holder);
            unit.bankAccount = acc;

            if(viewModel != null) {
                viewModel.setData(unit);
            }
            if (getActivity() instanceof ScrollCallbacks) {
                ((ScrollCallbacks) getActivity()).pauseLoading();
            }
        });
        confirm.show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus listeners are registered and each field is added to focusViews before the text
        // watchers are attached.
        prepareInputs(ed_bank, ed_account_number, ed_account_holder);
        attachFocusListener(til_bank, ed_bank, tv_bank);
        attachFocusListener(til_acc_number, ed_account_number, tv_acc_number);
        attachFocusListener(til_acc_holder, ed_account_holder, tv_acc_holder);

        ed_bank.addTextChangedListener(new ErrorClearingWatcher2(ed_bank, tv_bank));
        ed_account_number.addTextChangedListener(new ErrorClearingWatcher2(ed_account_number, tv_acc_number));
        ed_account_holder.addTextChangedListener(new ErrorClearingWatcher2(ed_account_holder, tv_acc_holder));
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_refund_account, container, false);
    }

    /**
     * Marks one field invalid: the non-null error makes attachFocusListener keep the label
     * disabled, and focus moves to the field.
     */
    public final void showFieldError(TextInputLayout til, TextInputEditText ed, TextView tv) {
        til.setErrorEnabled(true);
        til.setError(" ");		// 공백으로 에러 플래그 설정
        ed.requestFocus();

        tv.setEnabled(false);
    }

    @Override
    public boolean hasTextInput() {
        // Reports that this step has typed fields, unlike the reason list.
        return true;
    }

    @Override
    public boolean validate() {
        // Checks run in field order and stop at the first empty field, e.g. with bank and holder
        // empty only the bank field is flagged.
        String bank = textOf(ed_bank);
        String acc_number = textOf(ed_account_number);
        String acc_holder = textOf(ed_account_holder);

        if(TextUtils.isEmpty(bank)) {
            showFieldError(til_bank, ed_bank, tv_bank);
            return false;
        }
        if(TextUtils.isEmpty(acc_number)) {
            showFieldError(til_acc_number, ed_account_number, tv_acc_number);
            return false;
        }
        if(TextUtils.isEmpty(acc_holder)) {
            showFieldError(til_acc_holder, ed_account_holder, tv_acc_holder);
            return false;
        }
        return true;
    }

    public final void attachFocusListener(TextInputLayout til, TextInputEditText ed, TextView tv) {
        final View.OnFocusChangeListener focusChange = (v, hasFocus) -> {
            // A set error wins over focus, so a flagged field's label stays disabled even while
            // focused.
            if (til.getError() != null)
                // with error, disable label
                tv.setEnabled(false);
            else {
                // without error, select on focused
                tv.setEnabled(true);
                tv.setSelected(hasFocus);
            }
        };
        // focusViews comes from SecessionStepFragment; each call adds one more field to it.
        focusViews.add(ed);
        ed.setOnFocusChangeListener(focusChange);
    }

}
