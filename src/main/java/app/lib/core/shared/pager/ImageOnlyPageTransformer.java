package app.lib.core.shared.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import kr.co.priratra.neivee.R;

/**
 * Page transformer for image-only banner pages: the image moves at half the page's speed, and
 * pages more than one position away are transparent.
 */
public class ImageOnlyPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        View image = page.findViewById(R.id.image);
        if (image == null) return;

        if (position < -1f || position > 1f) {
            image.setAlpha(0f);
        } else {
            image.setAlpha(1f);
            image.setTranslationX(-position * page.getWidth() * 0.5f);
        }
    }
}
