/*
 * Shows the reward earned for a given rental count, read from the launching intent. It fills the
 * title, subtitle and description from that count and a per-rental percent resource, and builds an
 * indented, partly greyed info block. Once the image frame has been laid out and a further 500 ms
 * have passed, it slides the reward images apart and pulses a sparkle image. Views reach the
 * public fields through the ButterKnife bind call in bindViews, so they are only usable after that
 * call.
 */
package kr.co.priratra.neivee.control.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import app.core.shared.base.view.LayoutListener;

import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class RewardActivity extends AppbarActivity {
    public ImageView iv_img_1;
    public ImageView iv_img_2;
    public ImageView iv_img_3;
    public TextView tv_title;
    public TextView tv_subtitle;
    public TextView tv_desc;
    public TextView tv_info;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_reward);
    }

    @Override
    public void bindViews() {
        // Fills the public view fields and wires the action button's click to close through the
        // generated binding class.
        ButterKnife.bind(this);
        Button btnAction = findViewById(R.id.action_button);
        btnAction.setText(R.string.close);
    }

    public void close() {
        supportFinishAfterTransition();
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // Falls back to 1 when the extra is absent, which is the case that shows no image
        // animation.
        final int rentalCount = getIntent().getIntExtra("total_rental", 1);
        final int unitPercent = getResources().getInteger(R.integer.reward_unit_percent);

        tv_title.setText(getString(R.string.reward_title, rentalCount));
        // The subtitle shows the accumulated percent; for example, with a unit of 5 and a count of
        // 2 it receives 10.
        tv_subtitle.setText(getString(R.string.reward_subtitle, unitPercent * rentalCount));

        // A count of 3 uses a fixed text with no format arguments; any other count gets the
        // current total, the per-step unit and the next total, which is 10, 5 and 15 for a unit of
        // 5 and a count of 2.
        if (rentalCount == 3) {
            tv_desc.setText(R.string.reward_desc_last);
        } else {
            tv_desc.setText(getString(R.string.reward_desc,
                    rentalCount * unitPercent, unitPercent, (rentalCount + 1) * unitPercent));
        }

        String text_info1 = getString(R.string.reward_info1);
        String text_info2 = getString(R.string.reward_info2);
        String text_info3 = getString(R.string.reward_info3);
        int firstPercent = unitPercent;
        int secondPercent = unitPercent * 2;
        int thirdPercent = unitPercent * 3;
        // The tier lines pass each step number with its cumulative percent: 1, 2 and 3 times the
        // unit.
        String text_more_info = getString(R.string.reward_info_more,
                1, firstPercent,
                2, secondPercent,
                3, thirdPercent);
        StringBuilder infos = new StringBuilder();
        String lineFeed = "\n";
        infos.append(text_info1).append(lineFeed)
             .append(text_more_info).append(lineFeed)
             .append(text_info2).append(lineFeed)
             .append(text_info3);
        String text = infos.toString();

        // The spans below need the text to contain a line break and a bullet character (U+2022)
        // after it: the first paragraph group runs from the first line break to the first bullet
        // after it, and the last group from the last bullet to the end.
        int bulletStartIndex = text.indexOf(lineFeed);
        int bulletEndIndex = text.indexOf(0x2022, bulletStartIndex + 1);
        int bulletLastIndex = text.lastIndexOf(0x2022);
        // Needs at least four characters in the text.
        String startNumeric = text.substring(0, 4);
        Rect bounds = new Rect();
        Paint textPaint = tv_info.getPaint();
        // The same Rect is reused, so each getTextBounds call overwrites the earlier width.
        textPaint.getTextBounds(startNumeric, 0, startNumeric.length(), bounds);
        int firstLineIndent = bounds.width();
        textPaint.getTextBounds(startNumeric, 2, startNumeric.length(), bounds);
        // The width of characters 0..4 minus the width of characters 2..4 leaves roughly the width
        // of the first two characters, which becomes the indent.
        int offsetOfSecondNumber = firstLineIndent - bounds.width();

        // Indent the bullet paragraphs
        SpannableStringBuilder ssb = new SpannableStringBuilder(infos);
        // The single-argument margin indents every line of the paragraphs between the first line
        // break and the first bullet.
        ssb.setSpan(new LeadingMarginSpan.Standard(offsetOfSecondNumber),
                bulletStartIndex, bulletEndIndex,0);
        // The two-argument margin leaves the first line of the last bullet paragraph flush and
        // indents only its wrapped lines.
        ssb.setSpan(new LeadingMarginSpan.Standard(0, offsetOfSecondNumber),
                bulletLastIndex, infos.length(),0);
        // Everything from the first bullet to the end is coloured grey, so the lead line and the
        // tier lines keep the default colour.
        TextHelper.setForegroundColor(ssb, bulletEndIndex, infos.length(), R.color.gray_text_dark);
        tv_info.setText(ssb);

        // Waits for a layout pass of the image frame so the translations run on measured views,
        // then adds a 500 ms delay on a Handler bound to the current thread's looper.
        findViewById(R.id.image_frame).getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutListener(findViewById(R.id.image_frame)) {
                    @Override
                    public void onLayout(View view) {
                        new Handler().postDelayed(() -> showRewardStep(rentalCount),500L);
                    }
                });
    }

    /**
     * Counts other than 2 and 3, including 1, leave the images where they are.
     */
    public final void showRewardStep(int rentalCount) {
        switch (rentalCount) {
            case 1:
                break;
            case 2:
                // For count 2 the images part by 39 dp, and the second image becomes visible as
                // the slide starts.
                animateImages(iv_img_3, iv_img_2, 39f, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_img_2.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case 3:
                // Count 3 doubles the gap to 78 dp and shows both the first and the second image
                // at the start.
                animateImages(iv_img_3, iv_img_1, 78f, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_img_1.setVisibility(View.VISIBLE);
                        iv_img_2.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * The source image moves right and the target image moves left by the same distance, in step
     * with each other.
     */
    public final void animateImages(ImageView targetImg, ImageView sourceImg, float gap, AnimatorListenerAdapter adapter) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(500L);
        va.addUpdateListener(valueAnimator -> {
            float animatedValue = (float)valueAnimator.getAnimatedValue();
            // The gap is converted from dp to pixels on every frame and scaled by the animated
            // fraction; at a fraction of 0.5 with a gap of 39, each image is offset by 19.5 dp in
            // pixels.
            float moveDistance = DensityUtils.dpToPx(this, gap) * animatedValue;
            sourceImg.setTranslationX(moveDistance);
            targetImg.setTranslationX(-moveDistance);
        });
        va.addListener(adapter);
        va.start();


        /// twinkling animation
        ImageView twinkling = findViewById(R.id.twinkling);
        // Resets the scale first so a restarted pulse always begins from normal size.
        twinkling.setScaleX(1f);
        twinkling.setScaleY(1f);

        ViewPropertyAnimatorCompat vpac = ViewCompat.animate(twinkling);
        vpac.scaleX(1.2f);
        vpac.scaleY(1.2f);
        vpac.setDuration(200);
        vpac.setInterpolator(new AccelerateInterpolator());
        // The shrink back to 1 starts only after the 200 ms accelerating grow ends, so one pulse
        // lasts about 400 ms and runs alongside the 500 ms slide.
        vpac.withEndAction(() -> {
            ViewPropertyAnimatorCompat vpac2 = ViewCompat.animate(twinkling);
            vpac2.scaleX(1f);
            vpac2.scaleY(1f);
            vpac2.setDuration(200);
            vpac2.setInterpolator(new DecelerateInterpolator());
            vpac2.start();
        });
        vpac.start();
    }
}
