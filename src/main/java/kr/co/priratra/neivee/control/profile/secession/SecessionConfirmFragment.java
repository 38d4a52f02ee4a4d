/*
 * Shows the final withdrawal notice as three bulleted descriptions, allowing Back and Close but
 * never Next, with no action on Next. onViewCreated computes the bullet settings once into fields,
 * and createBulletText reads those fields, so the settings must be in place before any bullet text
 * is built. All three spans share one ItemBuffer instance.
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
import androidx.core.content.ContextCompat;

import common.util.display.DensityUtils;

import app.client.android.core.control.profile.secession.SecessionStepFragment;
import app.buffer.ItemBuffer;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class SecessionConfirmFragment extends SecessionStepFragment {
    /**
     * These are set only in onViewCreated while an activity is attached. Otherwise they keep their
     * defaults of null and 0, and createBulletText still uses them.
     */
    public ItemBuffer bulletStyle;
    public int bulletWidth;
    public int bulletGap;
    public int bulletColor;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        return inflater.inflate(R.layout.layout_secession_final, container, false);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean isNextEnabled() {
        return false;
    }

    @Override
    public boolean isCloseEnabled() {
        return true;
    }

    public final SpannableString createBulletText(@StringRes int strId) {
        SpannableString textToSpan = new SpannableString(getText(strId));
        // Uses the cached pixel sizes and color instead of converting on each call, so this method
        // itself does not need an activity.
        AppBulletSpan span = new AppBulletSpan(bulletWidth, bulletColor, bulletGap);
        span.itemBuffer = bulletStyle;
        textToSpan.setSpan(span, 0, textToSpan.length(), 0);
        return textToSpan;
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() != null) {
            // The (int) casts drop any fractional part of the pixel values that dpToPx returns.
            bulletStyle = new ItemBuffer();
            bulletWidth = (int) DensityUtils.dpToPx(getActivity(), 8);
            bulletGap = (int) DensityUtils.dpToPx(getActivity(), 2.5f);
            bulletColor = ContextCompat.getColor(getActivity(), R.color.t_gray4);
        }

        //알림내용
        ((TextView)view.findViewById(R.id.desc_1)).setText(createBulletText(R.string.secession_final_desc1));
        ((TextView)view.findViewById(R.id.desc_2)).setText(createBulletText(R.string.secession_final_desc2));
        ((TextView)view.findViewById(R.id.desc_3)).setText(createBulletText(R.string.secession_final_desc3));
    }
}
