/*
 * Shows the channel's contact options as up to four buttons: two messenger links, a copyable link
 * and a phone call. It is built on FetchLayout for its loading and failure states. On attach it
 * subscribes to ChannelSelector.bindIntegrations. LOADING and FAILED pass the state to
 * FetchLayout, while COMPLETE stores a value for each button, shows or hides each button, and
 * hides the whole view when no button applies. The click handlers read those stored fields at
 * click time, and onRefreshClick asks ChannelAction to fetch messengers again.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ChannelAction;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.selector2.ChannelSelector;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.util.ClipboardUtils;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.util.rxpermission.RxPermissions;
import com.dordavel.channel.plugin.android.view.layout.FetchLayout;

public class LoungeIntegrationsView extends FetchLayout {

	public View buttonKakao;
	public View buttonLine;
	public View buttonLink;
	public View buttonPhone;

	/**
	 * Created in init from the constructor context cast to Activity, so the view must be built
	 * with an Activity context.
	 */
	public RxPermissions rxPermissions;
	/**
	 * Each of the four value fields is null exactly when its button is hidden after a COMPLETE
	 * update. The click handlers do nothing useful on null.
	 */
	@Nullable
	public String kakaoLink;
	@Nullable
	public String lineLink;
	@Nullable
	public String defaultPluginLink;
	@Nullable
	public String phoneNumber;
	@Nullable
	public Binder binder;
	public Context context;

	public LoungeIntegrationsView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public LoungeIntegrationsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoungeIntegrationsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.rxPermissions = new RxPermissions((Activity) context);

		View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_lounge_integrations, this, true);

		buttonKakao = view.findViewById(R.id.buttonIntegrationsKakao);
		// Each listener reads its field when clicked, not when registered, so it sees values the
		// binder callback writes later.
		buttonKakao.setOnClickListener(v -> openUrl(kakaoLink));
		buttonLine = view.findViewById(R.id.buttonIntegrationsLine);
		buttonLine.setOnClickListener(v -> openUrl(lineLink));
		buttonLink = view.findViewById(R.id.buttonIntegrationsLink);
		buttonLink.setOnClickListener(v -> copyText(defaultPluginLink));
		buttonPhone = view.findViewById(R.id.buttonIntegrationsPhone);
		buttonPhone.setOnClickListener(v -> call(phoneNumber));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		binder =
			ChannelSelector.bindIntegrations((fetchState, channel, plugin, messengers) -> {
				// LOADING and FAILED set VISIBLE first, because an earlier COMPLETE with no
				// buttons may have hidden the whole view.
				switch (fetchState) {
					case LOADING:
					case FAILED:
						setVisibility(VISIBLE);
						setFetchState(fetchState);
						break;
					case COMPLETE:
						// Counts the buttons made visible. For example, a channel with only a
						// phone number gives count 1 and the view stays shown, while count 0 hides
						// it.
						int count = 0;
						if (messengers != null && messengers.getAppKakaoLink() != null) {
							kakaoLink = messengers.getAppKakaoLink();
							buttonKakao.setVisibility(VISIBLE);
							count++;
						} else {
							kakaoLink = null;
							buttonKakao.setVisibility(GONE);
						}

						if (messengers != null && messengers.getAppLineLink() != null) {
							lineLink = messengers.getAppLineLink();
							buttonLine.setVisibility(VISIBLE);
							count++;
						} else {
							lineLink = null;
							buttonLine.setVisibility(GONE);
						}

						// The link button needs a channel, a plugin, a channel domain, and a
						// default plugin id equal to this plugin's id. If any of these fails, the
						// button is hidden.
						if (channel == null || plugin == null || channel.getDomain() == null || channel.getDefaultPluginId() == null || !channel.getDefaultPluginId().equals(plugin.getId())) {
							defaultPluginLink = null;
							buttonLink.setVisibility(GONE);
						} else {
							// The channel domain becomes the subdomain of the copied link.
							defaultPluginLink = String.format("https://%s.channel.io", channel.getDomain());
							buttonLink.setVisibility(VISIBLE);
							count++;
						}

						if (channel != null && channel.getPhoneNumber() != null) {
							phoneNumber = channel.getPhoneNumber();
							buttonPhone.setVisibility(VISIBLE);
							count++;
						} else {
							phoneNumber = null;
							buttonPhone.setVisibility(GONE);
						}

						Views.setVisibility(this, count > 0);
						setFetchState(FetchState.COMPLETE);
						break;
				}
			});
	}

	@Override
	public void onDetachedFromWindow() {
		// Unbinding here stops callbacks from touching a detached view, and clearing the field
		// lets the next attach bind again.
		if (binder != null) {
			binder.unbind();
			binder = null;
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void onRefreshClick() {
		ChannelAction.fetchMessengers();
	}

	private void openUrl(@Nullable String url) {
		if (url != null) {
			IntentUtils.setUrl(context, url).startActivity();
		}
	}

	/**
	 * The success toast appears only when a text exists and the clipboard helper reports success.
	 */
	private void copyText(@Nullable String text) {
		if (text != null && ClipboardUtils.copyToClipBoard(text)) {
			Toast.makeText(context, ResUtils.getString("ch.integrations.copy_link.success"), Toast.LENGTH_SHORT).show();
		}
	}

	private void call(@Nullable String phoneNumber) {
		// The call permission is requested on every tap and the number is dialled only if it is
		// granted. A missing number or a device without telephony shows the same denial toast as a
		// refused permission.
		if (phoneNumber != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
				if (granted) {
					Executor.call(context, phoneNumber);
				} else {
					showPermissionDeniedToast();
				}
			});
		} else {
			showPermissionDeniedToast();
		}
	}

	private void showPermissionDeniedToast() {
		Toast.makeText(context, ResUtils.getString("ch.permission.denied"), Toast.LENGTH_LONG).show();
	}
}
