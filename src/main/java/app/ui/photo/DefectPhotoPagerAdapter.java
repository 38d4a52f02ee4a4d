/*
 * Pages through defect photos as zoomable PhotoViews, loading each image URL with Glide and sizing
 * the request against the screen width. It also ends a postponed shared-element enter transition:
 * once the image for initialPosition is ready, StartTransitionOnPreDraw starts the transition
 * before the next draw and sets initialTransitionDone so later loads skip it, while any failed
 * load starts it at once. Each view is tracked by position in views until it is destroyed, and
 * POSITION_NONE makes notifyDataSetChanged rebuild every page.
 */
package app.ui.photo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.GlideException;
import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Image;

public class DefectPhotoPagerAdapter extends PagerAdapter {

    public Activity activity;
    /**
     * Set to true by StartTransitionOnPreDraw; this class never resets it.
     */
    public boolean initialTransitionDone;
    /**
     * Filled by callers; getCount follows its size.
     */
    public List<Defect> defects = new ArrayList<>();
    public int initialPosition;
    /**
     * Live page views keyed by position, removed again in destroyItem.
     */
    public SparseArray<View> views = new SparseArray<>();

    public DefectPhotoPagerAdapter(Activity activity, int initialPosition) {
        this.activity = activity;
        this.initialPosition = initialPosition;
        initialTransitionDone = false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        views.remove(position);
        // The cast holds because instantiateItem returns the PhotoView it added.
        container.removeView((PhotoView)object);
    }

    @Override
    public int getCount() {
        return defects.size();
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public Defect getItem(int index) {
        if (index >= 0 && defects.size() > index)
            return defects.get(index);

        return null;
    }



    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        final PhotoView photoView = new PhotoView(activity);
        photoView.setAdjustViewBounds(true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // An out-of-range position gives null and would throw at getImageKey, so only positions
        // below getCount may be passed.
        Defect item = getItem(position);
        // The image key is the transition name, so the view this page animates from must carry the
        // same name.
        ViewCompat.setTransitionName(photoView, item.getImageKey());
        views.put(position, photoView);

        Image image = item.image;
        // Without an image the page stays blank but is still added to the container.
        if (image != null) {
            int width = image.w;
            int height = image.h;
            // If DensityUtils.getScreenWidth(activity) is 2048, a 1600x1200 image asks for
            // "=s1600", while a 4000x3000 image falls back to its shorter side and asks for
            // "=s3000".
            int size = Math.max(width, height);
            String url;
            if (size <= DensityUtils.getScreenWidth(activity))
                url = image.url + "=s" + size;
            else
                url = image.url + "=s" + Math.min(width, height);
            // Black is shown both while loading and on error.
            int placeholderColor = ContextCompat.getColor(activity, R.color.black);
            Drawable placeholder = new ColorDrawable(placeholderColor);
            Glide.with(activity).load(url).apply(
                    new com.bumptech.glide.request.RequestOptions().placeholder(placeholder).error(placeholder))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean firstResource) {
                            // Only the initial page, and only until the transition has run, waits
                            // for the next pre-draw, so the loaded image is laid out before the
                            // transition starts.
                            if (position == initialPosition && !initialTransitionDone) {
                                photoView.getViewTreeObserver().addOnPreDrawListener(
                                        new StartTransitionOnPreDraw(DefectPhotoPagerAdapter.this, photoView));
                            }
                            // Returning false lets Glide set the resource on the PhotoView as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean firstResource) {
                            if (e != null)
                                e.printStackTrace();
                            // Starting the transition on failure keeps the postponed enter
                            // transition from waiting forever; this happens for any page, not only
                            // the initial one.
                            ActivityCompat.startPostponedEnterTransition(activity);
                            return false;
                        }
                    })
                    .into(photoView);
        }

        // The PhotoView fills the container and is returned as the page key that isViewFromObject
        // compares by identity.
        container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
