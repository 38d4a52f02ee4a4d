/*
 * Spinner adapter for email domains in which position 0 stands for manual entry. Both its
 * drop-down hint row and its item at position 0 resolve to the prompt_manual_edit string. The
 * collapsed spinner always shows an empty label, so the chosen domain appears only in the
 * fragment's separate domain field.
 */
package signup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.adapter.HintArrayAdapter;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.AccountRegistrationFragment;

/**
 * Email domain adapter which includes a hint option and override the converted view.
 */
public class EmailDomainAdapter extends HintArrayAdapter {
    public final AccountRegistrationFragment fragment;

    public EmailDomainAdapter(AccountRegistrationFragment fragment, Context context, int hintLayout, List data) {
        super(context, hintLayout, data);
        this.fragment = fragment;
    }

    @Override
    public View newDropDownHintView(ViewGroup parent) {
        // Inflates from hintPosition, unlike newHintView, which uses hintLayout; both fields come
        // from HintArrayAdapter.
        View hintView = inflater.inflate(hintPosition, parent, false);
        TextView hintText = hintView.findViewById(android.R.id.text1);
        hintText.setText(fragment.getString(R.string.prompt_manual_edit));
        return hintView;
    }

    @Override
    public View newHintView(ViewGroup parent) {
        View hintView = inflater.inflate(hintLayout, parent, false);
        TextView hintText = hintView.findViewById(android.R.id.text1);
        hintText.setText("");
        return hintView;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        // Position 0 reports the manual-edit prompt instead of the base item. Every other position
        // is cast to String, so the data list must hold strings.
        return position == 0 ? fragment.getString(R.string.prompt_manual_edit) : (String)super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Blanks the label after the base class builds the view, so the closed spinner never shows
        // the selected text.
        View hintView = super.getView(position, convertView, parent);
        TextView hintText = hintView.findViewById(android.R.id.text1);
        hintText.setText("");
        return hintView;
    }
}
