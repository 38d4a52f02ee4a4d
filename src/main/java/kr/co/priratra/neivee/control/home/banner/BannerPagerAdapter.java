/*
 * Supplies ViewPager pages from a list of banners in one of two layouts. In image-only mode a page
 * is a single picture built from the second image by index, and its click reports isTopImage as
 * true. Otherwise an inner BannerPresenter fills the image, title and subtitle using the first
 * image by index and reports clicks with false. Both paths share selectImage and loadImage and
 * send clicks through notifyItemClick.
 */
package kr.co.priratra.neivee.control.home.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;

import common.util.display.DensityUtils;

import app.banner.BannerActionListener;
import app.async.AppHelper;
import app.bitmap.RoundedCornersTransformation;
import app.base.callback.ValueConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Image;

public class BannerPagerAdapter extends PagerAdapter {

    public Context context;
    public BannerActionListener clickListener;
    public List<Banner> banners = new ArrayList<>();
    public final int cornerRadius;
    /**
     * Read only when a page is created, so a change shows only on pages built afterwards.
     */
    public boolean imageOnly;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        cornerRadius = (int)DensityUtils.dpToPx(context, 4);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Banner banner;

        View view;
        // An out-of-range position gives a null banner: the image-only page is inflated blank with
        // no click handler, and the presenter's accept returns early.
        if (position >= 0 && banners.size() > position) {
            banner = banners.get(position);
        }
        else {
            banner = null;
        }

        if (this.imageOnly) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_banner_image_only, container, false);

            if (null != banner) {
                loadImage(selectImage(banner.images, true), view.findViewById(R.id.image), true);
                view.setOnClickListener(v -> {
                    String title = banner.title;
                    String link = banner.link;
                    notifyItemClick(title, link, position, true);
                });
            }
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, container, false);

            new BannerPresenter(view, position).accept(banner);
        }

        // The view itself is returned as the page key, which isViewFromObject and destroyItem rely
        // on.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Sorts the caller's list in place by ascending index, then returns the second entry when
     * allowed and present, else the first. Example: indices 2, 0, 1 become 0, 1, 2, so
     * allowSecondImage returns the image with index 1. Null or empty input gives null.
     */
    public final Image selectImage(List<Image> images, boolean allowSecondImage) {
        if (null == images || images.isEmpty()) {
            return null;
        }

        Collections.sort(images, (o1, o2) -> {
            if (o1.index < o2.index) {
                return -1;
            }
            else if (o1.index == o2.index) {
                return 0;
            }
            else {
                return 1;
            }
        });

        if (allowSecondImage && images.size() > 1) {
            return images.get(1);
        }
        else {
            return images.get(0);
        }
    }

    public final void loadImage(Image image, ImageView imageView, boolean isTopImage) {

        if (null != imageView && null != image) {
            // Requests the longer side, capped at the screen width: on a 1080-pixel screen,
            // 800x600 appends "=s800" and 2000x1500 appends "=s1080".
            int size = Math.max(image.w, image.h);
            int screenWidth = DensityUtils.getScreenWidth(context);
            String imageUrl;

            if (size <= screenWidth) {
                imageUrl = image.url + "=s" + size;
            }
            else {
                imageUrl = image.url + "=s" + screenWidth;
            }

            RequestOptions options = new RequestOptions();

            if (!TextUtils.isEmpty(image.color)) {
                options = options.placeholder(new ColorDrawable(Color.parseColor(image.color)));
            }

            // Only non-top images get the rounded-corner transform.
            if (!isTopImage) {
                options = options.transform(new RoundedCornersTransformation(context, cornerRadius, 0));
            }

            AppHelper.getGlideRequests(context).load(imageUrl).apply(options).into(imageView);
        }
    }

    /**
     * Keeps one page's views plus the link and title from the last accepted banner, so a click
     * reports them along with the position fixed at construction.
     */
    public class BannerPresenter implements ValueConsumer<Banner> {
        public String link;
        public String title;
        public int position;

        public ImageView iv_image;
        public TextView tv_title;
        public TextView tv_subtitle;

        // Invoked by the view binding for clicks on the image and the more button.
        void onClicked() {
            notifyItemClick(title, link, position, false);
        }

        public BannerPresenter(View itemView, int position) {
            ButterKnife.bind(this, itemView);
            this.position = position;
        }

        @Override
        public void accept(Banner banner) {
            if (null == banner) {
                return;
            }

            Image image = selectImage(banner.images, false);

            loadImage(image, iv_image, false);
            tv_title.setText(banner.title);
            tv_subtitle.setText(banner.subtitle);

            // These stay null until a non-null banner is accepted, so a click before that reports
            // nulls.
            link = banner.link;
            title = banner.title;
        }
    }

    public final void notifyItemClick(String title, String link, int position, boolean isTopImage) {
        if (null != clickListener) {
            clickListener.onAction(title, link, position, isTopImage);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager discard and rebuild every page on notifyDataSetChanged, so
        // new banners and a new imageOnly value take effect.
        return POSITION_NONE;
    }
}
