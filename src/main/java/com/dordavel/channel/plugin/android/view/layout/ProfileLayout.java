/*
 * Shows a profile picture over a colored back view, or a "?" placeholder when no avatar URL is
 * known. A subclass must call init with a view holding the back, image and text ids before set,
 * because set uses those fields without null checks; init also reads an optional
 * ch_initial_text_size attribute. set records in isValid whether a picture was used, and the
 * picture is loaded through Glide only for an activity that is not finishing.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class ProfileLayout extends FrameLayout {
    /**
     * init uses this as a pixel count, both as the default and as the attribute fallback.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;

    public ImageView back;
    public ImageView image;
    public TextView text;
    public boolean isValid = false;
    public int textSize = DEFAULT_TEXT_SIZE;

    public ProfileLayout(Context context) {
        super(context);
    }

    public ProfileLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ProfileLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Initializer
    public void init(Context context, View view, @Nullable AttributeSet attrs) {
        // Reset here so a later init without the attribute falls back to the default rather than
        // keeping an earlier value.
        textSize = DEFAULT_TEXT_SIZE;

        back = (ImageView) view.findViewById(R.id.back_profile);
        image = (ImageView) view.findViewById(R.id.image_profile);
        text = (TextView) view.findViewById(R.id.text_profile);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProfileLayout, 0, 0);
            try {
                // The dimension comes back in pixels, e.g. 14sp at a font scale of 2 gives 28, and
                // the current textSize is returned when the attribute is absent.
                textSize = a.getDimensionPixelSize(R.styleable.ProfileLayout_ch_initial_text_size, textSize);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public boolean isValid() {
        return isValid;
    }

    public void set(@Nullable ProfileEntity profileEntity) {
        // A null profile and a profile without an avatar URL both get the placeholder, a white "?"
        // on black.
        if (profileEntity == null || profileEntity.getAvatarUrl() == null) {
            isValid = false;
            image.setVisibility(GONE);
            back.setBackgroundColor(Color.BLACK);
            text.setTextColor(Color.WHITE);
            text.setText("?");
            text.setVisibility(VISIBLE);

        } else {
            isValid = true;
            image.setVisibility(VISIBLE);
            back.setBackgroundColor(Color.WHITE);
            text.setVisibility(GONE);

            // With a context that is not an Activity, such as the application context, the image
            // is made visible but nothing is loaded into it.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();

                if (!activity.isFinishing()) {
                    // RESOURCE caches the center-cropped result on disk, and dontAnimate shows it
                    // without a transition.
                    Glide.with(activity)
                            .load(profileEntity.getAvatarUrl())
                            .centerCrop()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(image);
                }
            }
        }
    }

    public void setTextSize(int size) {
        // This size is in sp, unlike the pixel size applied in init.
        if (text != null) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
