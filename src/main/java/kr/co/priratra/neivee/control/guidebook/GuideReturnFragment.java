/*
 * Shows the return guide tab as three bulleted lists. onViewCreated computes the bullet gap,
 * radius and color from the activity, then calls setBulletedText once per list. setBulletedText
 * wraps each string resource in its own AppBulletSpan, joins the items with newlines and drops the
 * trailing newline. All spans created in one onViewCreated share the same ItemBuffer, which is
 * recreated on every onViewCreated. The three TextViews are supplied by
 * GuideReturnFragment_ViewBinding.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import common.util.display.DensityUtils;

import app.buffer.ItemBuffer;
import app.base.fragment.BaseFragment;

import butterknife.BindView;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class GuideReturnFragment extends BaseFragment {

    @BindView(R.id.tv_return_penalty)
    public TextView tv_return_penalty;
    @BindView(R.id.tv_early_return_cond)
    public TextView tv_early_return_cond;
    @BindView(R.id.tv_early_return_benefits)
    public TextView tv_early_return_benefits;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_guide_return, container, false);
    }

    /**
     * This value is given to every bullet span as its itemBuffer.
     */
    public ItemBuffer bulletStyle;
    /**
     * These are pixel values converted from 6dp and 2.5dp, and the int cast truncates them. For
     * example, at density 3 the radius is 7.5px, stored as 7.
     */
    public int bulletGap, bulletRadius;
    public int bulletColor;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity, this returns before the bullet fields are set, and the TextViews
        // keep their layout text.
        if (getActivity() == null) return;

        bulletStyle = new ItemBuffer();
        bulletGap = (int) DensityUtils.dpToPx(getActivity(), 6);
        bulletRadius = (int) DensityUtils.dpToPx(getActivity(), 2.5f);
        bulletColor = ContextCompat.getColor(getActivity(), R.color.black_1);

        // 1-1. 반납 하지 않았을 경우
        setBulletedText(tv_return_penalty, R.string.guide_return_a_1_penalty1, R.string.guide_return_a_1_penalty2, R.string.guide_return_a_1_penalty3, R.string.guide_return_a_1_penalty4);
        // 2-1. 조기반납 가능조건
        setBulletedText(tv_early_return_cond, R.string.guide_return_a_2_earlyreturn1_1, R.string.guide_return_a_2_earlyreturn1_2, R.string.guide_return_a_2_earlyreturn1_3);
        // 2-2. 조기반납 혜택
        setBulletedText(tv_early_return_benefits, R.string.guide_return_a_2_earlyreturn2_1, R.string.guide_return_a_2_earlyreturn2_2);
    }

    /**
     * The bullet fields must be set before this is called, otherwise the spans get zero sizes and
     * a null buffer. For example, two ids build "A\nB\n", which is trimmed to "A\nB".
     */
    public final void setBulletedText(TextView textView, @StringRes int... resIds) {
        CharSequence finalCharSequence = "";
        for (@StringRes int resId : resIds) {
            SpannableString spannableString = new SpannableString(getText(resId));
            AppBulletSpan bulletSpan = new AppBulletSpan(bulletGap, bulletColor, bulletRadius);
            bulletSpan.itemBuffer = bulletStyle;
            // The span covers the whole item, so each resource string becomes one bullet.
            spannableString.setSpan(bulletSpan, 0, spannableString.length(), 0);
            // TextUtils.concat keeps the spans of each piece, so every item keeps its own bullet.
            finalCharSequence = TextUtils.concat(new CharSequence[]{
                    finalCharSequence,
                    spannableString, "\n"});
        }
        // The length above 1 check skips trimming when there are no ids and the text is "". It
        // also skips trimming for a single empty string, where the text is just "\n".
        if (finalCharSequence.length() > 1 && finalCharSequence.charAt(finalCharSequence.length() - 1) == '\n') {
            finalCharSequence = finalCharSequence.subSequence(0, finalCharSequence.length() - 1);
        }
        textView.setText(finalCharSequence);
    }
}
