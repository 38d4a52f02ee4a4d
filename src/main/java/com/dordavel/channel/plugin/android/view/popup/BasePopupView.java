/*
 * Base for popup cards showing an avatar, a name, a time and a message, with a close button. Each
 * constructor calls init, which inflates the layout into this view and hides it, so a subclass
 * must make root visible after binding. bindPopupData first lets the subclass clear its extra
 * content through resetPopupContent, then fills the shared fields and may sound an alarm. The
 * close button routes to requestHide, whose effect each subclass decides, while hideView hides the
 * view directly.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.etc.PopupItem;
import com.dordavel.channel.plugin.android.util.AlarmCenter;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;

public abstract class BasePopupView extends LinearLayout {
    /**
     * In dp; onMeasure converts it to pixels.
     */
    public static final int MAX_POPUP_WIDTH = 534;

    public Context context;
    public View root;
    public LinearLayout buttonPopupClose;
    public AvatarLayout avatarPopup;
    public TextView textPopupName;
    public TextView textPopupTime;
    public TextView textPopupMessage;

    public BasePopupView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BasePopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Because the constructors call this method, a subclass override runs before the subclass's
     * own field initializers, so fields it assigns must not be given initializers or they would be
     * overwritten afterwards.
     */
    @Initializer
    public void init(Context context) {
        this.context = context;

        // attach layout to root
        root = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_popup, this, true);

        // initially hide
        root.setVisibility(GONE);

        buttonPopupClose = (LinearLayout) root.findViewById(R.id.ch_button_popup_close);
        avatarPopup = (AvatarLayout) root.findViewById(R.id.ch_avatar_popup);
        textPopupName = (TextView) root.findViewById(R.id.ch_text_popup_name);
        textPopupTime = (TextView) root.findViewById(R.id.ch_text_popup_time);
        textPopupMessage = (TextView) root.findViewById(R.id.ch_text_popup_message);

        buttonPopupClose.setOnClickListener(v -> requestHide());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = (int) Utils.dpToPx(MAX_POPUP_WIDTH);
        // The incoming width is capped while its mode is kept, e.g. a 1440px spec at density 2
        // gets a cap of 1068px and becomes 1068px, while a 720px spec passes through unchanged.
        int w = Math.min(maxWidth, View.MeasureSpec.getSize(widthMeasureSpec));
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bindPopupData(@NonNull PopupItem item) {
        resetPopupContent();
        ProfileEntity profile = item.getProfile();
        avatarPopup.set(profile);
        // A null profile shows the generic unknown label as the name.
        textPopupName.setText(profile != null ? profile.getName() : ResUtils.getUnknown());
        textPopupTime.setText(TimeUtils.getTime(item.getCreatedAt()));
        textPopupMessage.setText(item.getFormattedSpanMessage());

        // The alarm sounds only when the push alarm preference is enabled for this context.
        if (PrefSupervisor.isEnabledPushAlarm(context)) {
            AlarmCenter.alarm(context);
        }
    }

    public void hideView() {
        root.setVisibility(GONE);
    }

    public abstract void requestHide();

    public abstract void resetPopupContent();
}
