/*
 * Shows a two-state switch whose front image slides across a background image. animateToOn and
 * animateToOff flip the on flag at once. They then slide the front image over 300 ms and swap both
 * images to the matching drawables when the slide ends. The working flag is set when a slide
 * starts and cleared in its end listener, so a second call made during a slide is ignored. init
 * must inflate the layout before ButterKnife binds mBackBg and mFront, because both animations
 * read them.
 */
package kr.co.priratra.neivee.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;

public class AlarmToggleButton extends RelativeLayout {

    public ImageView mBackBg;

    public ImageView mFront;

    /**
     * on holds the target state and changes before the slide finishes, so isOn already reports the
     * new state during the animation.
     */
    public boolean working = false;
    public boolean on = false;

    public AlarmToggleButton(Context context) {
        this(context, null);
    }

    public AlarmToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public AlarmToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * ButterKnife.bind finds the matching _ViewBinding class, which fills mBackBg and mFront from
     * the views just inflated.
     */
    public final void init(Context context) {
        inflate(context, R.layout.view_alarm_toggle, this);
        ButterKnife.bind(this, this);
    }

    public boolean isOn() {
        return on;
    }

    public void animateToOff() {
        if (!working) {
            working = true;
            on = false;

            // The slide distance is the view's width minus the front image's width. Before layout
            // both are zero, so the distance falls back to 18 dp. For example, a 48 px view with a
            // 24 px front image slides 24 px.
            float start = getMeasuredWidth() - mFront.getMeasuredWidth();
            if (start <= 0) {
                start = DensityUtils.dpToPx(getContext(), 18.0F);
            }

            ObjectAnimator translator = ObjectAnimator.ofFloat(mFront, "translationX", start, 0);
            translator.setDuration(300);
            translator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both image swaps are posted to their views rather than set directly inside
                    // the listener.
                    mBackBg.post(() -> mBackBg.setImageResource(R.drawable.btn_setting_off_bg));
                    mFront.post(() -> mFront.setImageResource(R.drawable.btn_setting_off));

                    working = false;
                }
            });
            translator.start();
        }
    }

    /**
     * Works like animateToOff in reverse: the front image slides from 0 to the computed end, and
     * the on drawables are shown.
     */
    public void animateToOn() {
        if (!working) {
            on = true;
            working = true;
            float end = getMeasuredWidth() - mFront.getMeasuredWidth();
            if (end <= 0) {
                end = DensityUtils.dpToPx(getContext(), 18.0F);
            }

            ObjectAnimator translator = ObjectAnimator.ofFloat(mFront, "translationX", 0, end);
            translator.setDuration(300);
            translator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mBackBg.post(() -> mBackBg.setImageResource(R.drawable.btn_setting_on_bg));
                    mFront.post(() -> mFront.setImageResource(R.drawable.btn_setting_on));
                    working = false;
                }
            });
            translator.start();
        }
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Setting this to true while no slide is running blocks both animate methods until something
     * sets it back to false.
     */
    public void setWorking(boolean working) {
        this.working = working;
    }
}
