/*
 * Shows either up to four manager avatars or an out-of-working-hours icon, based on a
 * ManagerSelector.bindFollowingManagers subscription that is opened in onAttachedToWindow and
 * closed in onDetachedFromWindow. Each callback first hides every child and then shows only the
 * views for the current state. Avatar size and position depend on how many managers arrive, so the
 * same four avatar views serve every layout. init must run in each constructor before attach,
 * because the callback uses the fields it fills.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.selector2.ManagerSelector;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;

import java.util.List;

public class FollowingManagersView extends FrameLayout {

	public AvatarLayout avatar1;
	public AvatarLayout avatar2;
	public AvatarLayout avatar3;
	public AvatarLayout avatar4;
	public ImageView outOfWorking;

	/**
	 * Holds the live subscription. It is non-null only between attach and detach, and a new one is
	 * made on each attach.
	 */
	@Nullable
	public Binder binder;

	public FollowingManagersView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public FollowingManagersView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FollowingManagersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Every constructor calls this. Inflating with attachToRoot true makes the layout's children
	 * part of this view, so the lookups below find them.
	 */
	@Initializer
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_following_managers, this, true);

		avatar1 = (AvatarLayout) view.findViewById(R.id.avatarFollowingManagers1);
		avatar2 = (AvatarLayout) view.findViewById(R.id.avatarFollowingManagers2);
		avatar3 = (AvatarLayout) view.findViewById(R.id.avatarFollowingManagers3);
		avatar4 = (AvatarLayout) view.findViewById(R.id.avatarFollowingManagers4);
		outOfWorking = (ImageView) view.findViewById(R.id.imageFollowingManagersOutOfWorking);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The callback can fire many times while the view is attached, and each call fully redraws
		// the state.
		binder =
			ManagerSelector.bindFollowingManagers((managers, isOutOfWorkingTime) -> {
				// The icon is shown only when the flag is non-null and true. A null flag falls
				// through to the manager list or to hiding everything.
				if (isOutOfWorkingTime != null && isOutOfWorkingTime) {
					setOutOfWorking();
				} else if (managers != null) {
					setAvatarLayouts(managers);
				} else {
					hideLayout();
				}
			});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Unbinding stops callbacks from reaching a detached view. Clearing the field lets the
		// next attach start a fresh subscription.
		if (binder != null) {
			binder.unbind();
			binder = null;
		}
	}

	private void hideLayout() {
		avatar1.setVisibility(GONE);
		avatar2.setVisibility(GONE);
		avatar3.setVisibility(GONE);
		avatar4.setVisibility(GONE);
		outOfWorking.setVisibility(GONE);
	}

	/**
	 * Everything is hidden first so avatars left from a longer list do not stay visible. For
	 * example, going from three managers to one leaves only avatar1 shown.
	 */
	private void setAvatarLayouts(List<Manager> managers) {
		avatar1.setVisibility(GONE);
		avatar2.setVisibility(GONE);
		avatar3.setVisibility(GONE);
		avatar4.setVisibility(GONE);
		outOfWorking.setVisibility(GONE);

		// Sizes are in dp. Two managers give two 48dp avatars side by side, 50dp apart. Three give
		// one avatar at left 22 on top and two at top 36, left 0 and 42. Four or more give a 2x2
		// grid of 36dp avatars on a 38dp step, and managers after the fourth are not shown. An
		// empty list leaves all views hidden.
		switch(managers.size()) {
			case 1:
				setAvatar(avatar1, 60, 0, 0, managers.get(0));
				break;
			case 2:
				setAvatar(avatar1, 48, 0, 0, managers.get(0));
				setAvatar(avatar2, 48, 0, 50, managers.get(1));
				break;
			case 3:
				setAvatar(avatar1, 40, 0, 22, managers.get(0));
				setAvatar(avatar2, 40, 36, 0, managers.get(1));
				setAvatar(avatar3, 40, 36, 42, managers.get(2));
				break;
			case 0:
				return;
			default:
				setAvatar(avatar1, 36, 0, 0, managers.get(0));
				setAvatar(avatar2, 36, 0, 38, managers.get(1));
				setAvatar(avatar3, 36, 38, 0, managers.get(2));
				setAvatar(avatar4, 36, 38, 38, managers.get(3));
				break;
		}
	}

	private void setAvatar(
		AvatarLayout avatarLayout,
		int size,
		int topMargin, int leftMargin,
		Manager manager
	) {
		avatarLayout.setVisibility(VISIBLE);
		// The cast relies on the avatar's parent being a FrameLayout. setMargins takes left before
		// top, the reverse of this method's argument order.
		FrameLayout.LayoutParams params = (LayoutParams) avatarLayout.getLayoutParams();
		params.width = (int) Utils.dpToPx(size);
		params.height = (int) Utils.dpToPx(size);
		params.setMargins((int) Utils.dpToPx(leftMargin), (int) Utils.dpToPx(topMargin), 0, 0);
		avatarLayout.setLayoutParams(params);
		avatarLayout.set(manager);
	}

	private void setOutOfWorking() {
		avatar1.setVisibility(GONE);
		avatar2.setVisibility(GONE);
		avatar3.setVisibility(GONE);
		avatar4.setVisibility(GONE);
		outOfWorking.setVisibility(VISIBLE);
	}
}
