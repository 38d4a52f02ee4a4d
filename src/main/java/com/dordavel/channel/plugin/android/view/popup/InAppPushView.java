/*
 * Popup for an in-app push item: show binds and reveals it, and a tap on the popup opens that
 * item's chat before asking to hide. Hiding is requested by clearing the current item in
 * InAppPushStore rather than by changing this view's visibility.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.model.etc.InAppPushItem;
import com.dordavel.channel.plugin.android.store2.InAppPushStore;

public class InAppPushView extends BasePopupView {
    @Nullable public InAppPushItem inAppPushItem;

    public InAppPushView(@NonNull Context context) {
        super(context);
    }

    public InAppPushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppPushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // root is this popup itself, so any tap on it that no child consumes lands here; without
        // an item only the hide request runs.
        root.setOnClickListener(view -> {
            if (inAppPushItem != null) {
                ChannelIO.openChat(context, inAppPushItem.getChatId());
            }
            requestHide();
        });

        buttonPopupClose.setOnClickListener(view -> requestHide());
    }

    @Override
    public void requestHide() {
        InAppPushStore.get().inAppPushItem.set(null);
    }

    @Override
    public void resetPopupContent() {
        // nothing to do
    }

    public void show(@Nullable InAppPushItem inAppPushItem) {
        this.inAppPushItem = inAppPushItem;
        // show(null) only clears the stored item and leaves visibility as it was.
        if (inAppPushItem != null) {
            super.bindPopupData(inAppPushItem);
            root.setVisibility(VISIBLE);
        }
    }
}
