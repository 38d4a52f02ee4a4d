/*
 * Shows the images list as pager pages: instantiateItem makes a full-size, centre-cropped
 * ImageView for a position, adds it to the container, starts the image load and tells the listener
 * the position. The ImageView itself is the page key, so isViewFromObject compares identity and
 * destroyItem removes it from the container.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.base.callback.IndexListener;
import app.bitmap.ImageLoader;
import app.widget.indicator.PlaceholderProvider;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Image;

/**
 * Pages of images, each loaded into an ImageView with its colour as placeholder; the listener
 * hears each page as it is made, and the page indicator gets one icon a page.
 */
public class ImagePagerAdapter extends PagerAdapter implements PlaceholderProvider {
    public final Context context;
    public final IndexListener listener;
    /**
     * The owner fills this list; getCount and instantiateItem read it directly, so the pager must
     * be told of a change through notifyDataSetChanged.
     */
    public final List<Image> images = new ArrayList<>();

    public ImagePagerAdapter(Context context, IndexListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's ImageView itself, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.loadImage(context, imageView, images.get(position));
        // Pages are also made ahead of display for neighbours, so this position may not be the
        // page now shown.
        if (listener != null) listener.onIndexChanged(position);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public Drawable getIcon(int index) {
        // Every page gets the same selector drawable; index is not used.
        return ContextCompat.getDrawable(context, R.drawable.indicator_selector);
    }
}
