/*
 * Shows the reservation guide tab. onViewCreated fills the bound cancel-fee TextView with three
 * lines, then builds the first answer from two string resources and colors only the second part
 * red.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.fragment.BaseFragment;
import app.ui2.TextHelper;

import butterknife.BindView;

import kr.co.priratra.neivee.R;

public class GuideReservationFragment extends BaseFragment {

    /**
     * Assigned by GuideReservationFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.tv_cancel_fees)
    public TextView tv_cancel_fees;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_guide_reservation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StringBuilder cancelGuide = new StringBuilder();
        // The percent string is appended directly after the second line and before that line's
        // newline, so the text keeps three lines.
        cancelGuide.append(getString(R.string.guide_cancel_fees_1)).append("\n")
                .append(getString(R.string.guide_cancel_fees_2)).append(getString(R.string.percent)).append("\n")
                .append(getString(R.string.guide_cancel_fees_3));
        tv_cancel_fees.setText(cancelGuide);

        String text1_1 = getString(R.string.guide_reservation_a_1_1);
        // The color span starts at the end of the first part, so only the newline and the second
        // part are colored. For example, a first part of 10 chars and a second part of 20 chars
        // give a span over 10 to 31.
        int style_start_index = text1_1.length();
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text1_1);
        textBuilder.append("\n")
                .append(getText(R.string.guide_reservation_a_1_2));

        TextHelper.setForegroundColor(textBuilder, style_start_index, textBuilder.length(), R.color.red_01);

        ((TextView)view.findViewById(R.id.tv_answer_1)).setText(textBuilder);

    }
}
