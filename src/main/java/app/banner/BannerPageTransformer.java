package app.banner;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;

/**
 * Shifts title, subtitle and more button inside each banner page for a parallax fade. The page
 * layout must contain all three views, or the calls below throw.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    /**
     * Apply a property transformation to the given page.
     *
     * @param page     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {

        int pageWidth = page.getWidth();
        TextView title = page.findViewById(R.id.title);
        TextView subtitle = page.findViewById(kr.co.priratra.neivee.R.id.subtitle);
        TextView btnMore = page.findViewById(kr.co.priratra.neivee.R.id.btn_more);

        // 여백만큼 위치를 보정
        float offsetPosition = position - DensityUtils.dpToPx(page.getContext(), 16.0F) / pageWidth;
        // Pages more than one position away are made fully transparent; their translation keeps
        // its last value.
        if (offsetPosition < -1.f) { // [-Infinity,-1)
            title.setAlpha(0);
            subtitle.setAlpha(0);
            btnMore.setAlpha(0);

        } else if (offsetPosition <= 1.f) { // [-1,1]
            // Title moves at 0.7 of the page width and the others at full width, so the title
            // lags. With offsetPosition 0.5 and width 1000: title 350, others 500, alpha 0.5.
            double x = offsetPosition * 0.7d * pageWidth;
            title.setTranslationX((float) x);
            double x2 = offsetPosition * 1.0d * pageWidth;
            subtitle.setTranslationX((float) x2);
            btnMore.setTranslationX((float) x2);

            title.setAlpha(1.f - Math.abs(offsetPosition));
            subtitle.setAlpha(1.f - Math.abs(offsetPosition));
            btnMore.setAlpha(1.f - Math.abs(offsetPosition));

        } else { // (1,+Infinity]
            title.setAlpha(0);
            subtitle.setAlpha(0);
            btnMore.setAlpha(0);
        }

    }

}
