/*
 * Finishes a status text colour animation on the control activity by clearing its animating flag
 * and setting the final text colour.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;

public class StatusColorAnimatorListener extends AnimatorListenerAdapter {

    public final MobileControlActivity2 activity;
    public final int colorIndex;

    public StatusColorAnimatorListener(MobileControlActivity2 activity, int colorIndex) {
        this.activity = activity;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is cleared even when tv_status is null.
        activity.statusAnimated = false;

        TextView tvStatus = activity.tv_status;
        // A colorIndex of 0 picks white; any other value picks black.
        if (tvStatus != null)
            tvStatus.setTextColor(
                    ResourcesCompat.getColor(activity.getResources(), colorIndex == 0 ? R.color.white : R.color.black, activity.getTheme()));
    }

}
