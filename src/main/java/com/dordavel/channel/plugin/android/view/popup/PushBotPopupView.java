/*
 * Popup for a push bot message that can carry a button or an image as its attachment. show stores
 * the item, binds the shared fields through the base class, then reveals the button or loads the
 * image according to the attachment type. Taps on the whole popup, the image or the button go to
 * the registered OnPushBotClickListener with the bot id and, for the image or button, the matching
 * redirect URL, and each tap then calls requestHide. While attached to a window, the button's
 * colors follow the plugin settings through a binder.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.PushBotItem;
import com.dordavel.channel.plugin.android.model.rest.PreviewThumb;
import com.dordavel.channel.plugin.android.push_bot.OnPushBotClickListener;
import com.dordavel.channel.plugin.android.selector2.PluginSelector;
import com.dordavel.channel.plugin.android.store2.PushBotStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PushBotPopupView extends BasePopupView {
    public ViewGroup layoutPushBotPopupImage;
    public ImageView imagePushBotPopupImage;
    public View viewPushBotPopupButtonContent;
    public ImageView imagePushBotPopupButtonContent;
    public FrameLayout buttonPushBotPopupButton;
    @Nullable public PushBotItem pushBotItem;
    /**
     * Every click callback needs both this and pushBotItem; with either null, a tap only requests
     * hiding.
     */
    @Nullable public OnPushBotClickListener onPushBotClickListener;
    @Nullable public Binder binder;

    public PushBotPopupView(@NonNull Context context) {
        super(context);
    }

    public PushBotPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PushBotPopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        layoutPushBotPopupImage = (ViewGroup) root.findViewById(R.id.ch_layout_popup_image);
        imagePushBotPopupImage = (ImageView) root.findViewById(R.id.ch_image_popup_image);
        viewPushBotPopupButtonContent = root.findViewById(R.id.ch_view_popup_button_content);
        imagePushBotPopupButtonContent = (ImageView) root.findViewById(R.id.ch_image_popup_button_content);
        buttonPushBotPopupButton = (FrameLayout) root.findViewById(R.id.ch_layout_popup_button);

        // Taps consumed by the image or button listeners below do not reach this one, so it
        // handles taps on the rest of the popup.
        root.setOnClickListener(v -> {
            if (this.pushBotItem != null && this.onPushBotClickListener != null) {
                this.onPushBotClickListener.onPushBotClick(this.pushBotItem.getId());
            }
            requestHide();
        });

        layoutPushBotPopupImage.setOnClickListener(view -> {
            if (this.pushBotItem != null && this.onPushBotClickListener != null) {
                this.onPushBotClickListener.onPushBotContentsClick(
                        this.pushBotItem.getId(),
                        this.pushBotItem.getImageRedirectUrl()
                );
            }
            requestHide();
        });

        buttonPushBotPopupButton.setOnClickListener(view -> {
            if (this.pushBotItem != null && this.onPushBotClickListener != null) {
                this.onPushBotClickListener.onPushBotContentsClick(
                        this.pushBotItem.getId(),
                        this.pushBotItem.getButtonRedirectUrl()
                );
            }
            requestHide();
        });
    }

    /**
     * A new binder is created on each attach and released in onDetachedFromWindow, so plugin color
     * updates reach these views only while attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        binder = PluginSelector.bindPlugin(plugin -> {
            viewPushBotPopupButtonContent.setBackgroundColor(plugin.getBackgroundColor());
            // The arrow gets the black variant only when the plugin text color is exactly black;
            // any other color gets the white one.
            imagePushBotPopupButtonContent.setImageResource(
                    plugin.getTextColor() == Color.BLACK ? R.drawable.arrow_right_bk : R.drawable.arrow_right_wh
            );
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (binder != null) {
            binder.unbind();
        }
    }

    @Override
    public void requestHide() {
        // The item is marked hidden and written back to the store, then cleared, so a second call
        // or a later tap does nothing until show runs again.
        if (this.pushBotItem != null) {
            this.pushBotItem.hidePopup();
            PushBotStore.get().pushBots.upsert(this.pushBotItem);
            this.pushBotItem = null;
        }
    }

    @Override
    public void resetPopupContent() {
        buttonPushBotPopupButton.setVisibility(GONE);
        layoutPushBotPopupImage.setVisibility(GONE);
    }

    public void setPushBotClickListener(OnPushBotClickListener onPushBotClickListener) {
        this.onPushBotClickListener = onPushBotClickListener;
    }

    public void show(@NonNull PushBotItem item) {
        // The item is stored before binding so the click handlers see it; bindPopupData calls
        // resetPopupContent, which hides both attachments before bindPushBotItem decides which to
        // show.
        this.pushBotItem = item;
        super.bindPopupData(item);
        bindPushBotItem(item);
        root.setVisibility(VISIBLE);
    }

    private void bindPushBotItem(@NonNull PushBotItem item) {
        // Hidden here as well, so a null or unknown attachment value, or a missing title or
        // thumbnail URL, leaves neither attachment shown.
        buttonPushBotPopupButton.setVisibility(GONE);
        layoutPushBotPopupImage.setVisibility(GONE);

        if (item.getAttachment() != null) {
            switch (item.getAttachment()) {
                case "button":
                    // A button attachment without a title stays hidden.
                    if (item.getButtonTitle() != null) {
                        buttonPushBotPopupButton.setVisibility(VISIBLE);
                    }
                    break;
                case "image":
                    PreviewThumb image = item.getImageThumb();
                    if (image != null && image.getUrl() != null) {
                        // DATA caches the original downloaded data on disk rather than the cropped
                        // result, and the layout is shown right after the load starts without
                        // waiting for it to finish.
                        Glide.with(context)
                                .load(image.getUrl())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(imagePushBotPopupImage);
                        layoutPushBotPopupImage.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }
}
