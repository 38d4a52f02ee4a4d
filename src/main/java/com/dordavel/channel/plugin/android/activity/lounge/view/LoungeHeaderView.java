/*
 * Renders the lounge header: the channel name, response-delay text and icon, a working-time row,
 * and the settings and close buttons. init looks up the child views and wires the clicks.
 * onAttachedToWindow subscribes to BootDataSelector.bindBootData, which recolors and refills the
 * header on each emission, and onDetachedFromWindow releases that subscription. A click on the
 * working-time row reads the current channel from ChannelStore and shows its working-time text in
 * a ChannelDialog. The settings and close clicks go to the optional
 * loungeHeaderInteractionListener.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.selector2.BootDataSelector;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.util.ComponentUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.button.MaskImageButton;
import com.dordavel.channel.plugin.android.view.dialog.ChannelDialog;
import com.dordavel.channel.plugin.android.view.textview.CHTextView;

public class LoungeHeaderView extends LinearLayout {

	public TextView textChannel;
	public CHTextView textResponse;
	public CHTextView textResponseDescription;
	public MaskImageButton settingsButton;
	public MaskImageButton closeButton;
	public TextView textSettings;
	public TextView textClose;
	public ImageView imageResponse;
	public View layoutWorkingTime;
	public CHTextView textWorkingTime;
	public MaskImageButton imageWorkingTime;

	/**
	 * Resolved once in init. It is used for the secondary texts and the working-time icon whenever
	 * the plugin text color is anything other than pure white.
	 */
	@ColorInt
	public int darkTextColor;

	@Nullable
	public Binder binder;

	/**
	 * When this is null, settings and close clicks do nothing. The click handlers read it at click
	 * time, so it can be set before or after inflation.
	 */
	@Nullable
	public LoungeHeaderInteractionListener loungeHeaderInteractionListener;

	public LoungeHeaderView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public LoungeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoungeHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(@NonNull Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_lounge_header, this, true);

		textChannel = (TextView) view.findViewById(R.id.textCompanyLoungeHeader);
		textResponse = (CHTextView) view.findViewById(R.id.textResponseDelayLoungeHeader);
		imageResponse = (ImageView) view.findViewById(R.id.imageResponseDelayLoungeHeader);
		textResponseDescription = (CHTextView) view.findViewById(R.id.textResponseDelayDescriptionLoungeHeader);
		// These lookups run on this view rather than on the inflated root, which gives the same
		// result because inflate with attachToRoot true returns this view.
		layoutWorkingTime = findViewById(R.id.layoutWorkingTimeLoungeHeader);
		textWorkingTime = (CHTextView) findViewById(R.id.textWorkingTimeLoungeHeader);
		imageWorkingTime = (MaskImageButton) findViewById(R.id.iconWorkingTimeLoungeHeader);
		darkTextColor = ContextCompat.getColor(context, R.color.ch_charcoal_grey);

		settingsButton = (MaskImageButton) view.findViewById(R.id.buttonSettings);
		closeButton = (MaskImageButton) view.findViewById(R.id.buttonClose);
		textSettings = (TextView) view.findViewById(R.id.textSettingsLoungeHeader);
		textClose = (TextView) view.findViewById(R.id.textCloseLoungeHeader);

		// The channel is read from the store at click time, not taken from the bound data. A null
		// channel or empty text shows no dialog.
		layoutWorkingTime.setOnClickListener(v -> {
			Channel channel = ChannelStore.get().channelState.get();
			String workingTimeText = channel != null ? channel.getWorkingTimeText(context) : null;
			if (!TextUtils.isEmpty(workingTimeText)) {
				new ChannelDialog(context)
					.setDescription(workingTimeText)
					.show();
			}
		});

		settingsButton.setOnClickListener(v -> {
			if (loungeHeaderInteractionListener != null) {
				loungeHeaderInteractionListener.onSettingsClick();
			}
		});

		closeButton.setOnClickListener(v -> {
			if (loungeHeaderInteractionListener != null) {
				loungeHeaderInteractionListener.onExitClick();
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each emission reapplies every color and text, so the header follows later changes in
		// plugin color or channel data.
		binder =
			BootDataSelector.bindBootData((plugin, channel, responseDelay) -> {
				textChannel.setTextColor(plugin.getTextColor());
				// Only exact Color.WHITE switches the secondary texts to white. Any other plugin
				// color, such as black or a brand blue, gives the dark grey from darkTextColor.
				// The channel name, the buttons and their labels always use the plugin color
				// itself.
				if (plugin.getTextColor() == Color.WHITE) {
					textResponse.setTextColor(Color.WHITE);
					textResponseDescription.setTextColor(Color.WHITE);
					textWorkingTime.setTextColor(Color.WHITE);
					imageWorkingTime.setColor(Color.WHITE);
				} else {
					textResponse.setTextColor(darkTextColor);
					textResponseDescription.setTextColor(darkTextColor);
					textWorkingTime.setTextColor(darkTextColor);
					imageWorkingTime.setColor(darkTextColor);
				}
				// The row is shown only when working time exists and reports itself valid. A
				// hidden row also cannot be clicked to open the dialog.
				Views.setVisibility(layoutWorkingTime, channel.getWorkingTime() != null && channel.getWorkingTime().isValid());
				textChannel.setText(channel.getName());
				// A delay of exactly 0 selects a different key and symbol variant. The description
				// receives the raw delay value.
				textResponse.setTextKey(ComponentUtils.getResponseKey(channel, responseDelay == 0));
				textResponseDescription.setText(ComponentUtils.getShortResponseDescription(channel, responseDelay));
				imageResponse.setImageResource(ComponentUtils.getResponseSymbol(plugin, channel, responseDelay == 0));
				settingsButton.setColor(plugin.getTextColor());
				closeButton.setColor(plugin.getTextColor());
				textSettings.setTextColor(plugin.getTextColor());
				textClose.setTextColor(plugin.getTextColor());
			});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Unbinding on detach stops updates to views that are no longer shown, and clearing the
		// field lets the next attach bind again.
		if (binder != null) {
			binder.unbind();
			binder = null;
		}
	}

	public void setLoungeHeaderInteractionListener(@Nullable LoungeHeaderInteractionListener loungeHeaderInteractionListener) {
		this.loungeHeaderInteractionListener = loungeHeaderInteractionListener;
	}
}
