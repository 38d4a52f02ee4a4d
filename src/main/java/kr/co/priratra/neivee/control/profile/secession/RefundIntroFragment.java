/*
 * Shows the first refund step: a bulleted notice and the user's current balance, with Back, Next
 * and Close all allowed and no action on Next. Setup in onViewCreated runs only while the fragment
 * has an activity, because the density, color and finish calls need one. A missing or logged-out
 * user ends the host activity instead of seeing a balance.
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
import androidx.core.content.ContextCompat;

import common.util.display.DensityUtils;

import app.client.android.core.control.profile.secession.SecessionStepFragment;
import app.buffer.ItemBuffer;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class RefundIntroFragment extends SecessionStepFragment {
    /**
     * RefundIntroFragment_ViewBinding assigns this field and clears it on unbind.
     */
    public TextView tv_my_credit;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_secession_refund_intro, container, false);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean isNextEnabled() {
        // This step needs no input, so Next is always enabled.
        return true;
    }

    @Override
    public void onNext() {

    }

    @Override
    public boolean isCloseEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() != null) {
            // The bullet span covers the whole notice text, uses 8dp and 2.5dp converted to pixels
            // and the t_gray4 color, and gets a new ItemBuffer of its own.
            SpannableString textToSpan = new SpannableString(getText(R.string.secession_refund_desc));
            AppBulletSpan span = new AppBulletSpan(
                    (int) DensityUtils.dpToPx(getActivity(), 8),
                    ContextCompat.getColor(getActivity(), R.color.t_gray4),
                    (int) DensityUtils.dpToPx(getActivity(), 2.5f));
            span.itemBuffer = new ItemBuffer();
            textToSpan.setSpan(span, 0, textToSpan.length(), 0);

            ((TextView) view.findViewById(R.id.tv_info)).setText(textToSpan);

            // The balance is the stored user's kakeycash_balance inserted into the format_currency
            // string. On the finish path the notice text has already been set.
            User usr = AppPreferences.getUser();
            if(usr != null && !usr.isLoggedOut()) {
                tv_my_credit.setText(getString(R.string.format_currency, TextHelper.formatNumber(usr.kakeycash_balance)));
            } else {
                getActivity().finish();
            }
        }

    }
}
