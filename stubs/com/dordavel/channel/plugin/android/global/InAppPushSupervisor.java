/*
 * Stand-in for the in-app chat SDK's in-app pushes (outside code that can't be had here): a
 * manager's reply in one of the guest's chats that isn't open on screen goes to InAppPushStore,
 * and the app's current screen shows it in an InAppPushView, whose tap opens that chat. The view
 * is built in the resumed screen only when an item comes.
 */
package com.dordavel.channel.plugin.android.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.Guest;
import com.dordavel.channel.plugin.android.model.etc.InAppPushItem;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.store2.ChatStore;
import com.dordavel.channel.plugin.android.store2.GlobalStore;
import com.dordavel.channel.plugin.android.store2.InAppPushStore;
import com.dordavel.channel.plugin.android.store2.ManagerStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.store2.binder.Binder1;
import com.dordavel.channel.plugin.android.view.popup.InAppPushView;

import rx.Subscription;

public class InAppPushSupervisor implements Application.ActivityLifecycleCallbacks {
    @Nullable private static Application registered;
    @Nullable private static Subscription subscription;
    @Nullable private Activity resumed;
    @Nullable private InAppPushView view;
    @Nullable private Binder binder;

    /** Once for an application: App.onCreate and a later ChannelIO.initialize both come here. */
    public static void start(Application application) {
        if (application == registered) {
            return;
        }
        registered = application;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        subscription = ChannelServer.get().messages().subscribe(message -> handler.post(() -> onMessage(message)));
        application.registerActivityLifecycleCallbacks(new InAppPushSupervisor());
    }

    private static void onMessage(Message message) {
        Guest guest = ChannelIO.getGuest();
        UserChat userChat = ChannelServer.get().getUserChat(message.getChatId());
        UserChat openChat = GlobalStore.get().activeChatActivity.get() != null ? ChatStore.get().userChatState.get() : null;
        if (guest == null || !"Manager".equals(message.getPersonType()) || !userChat.getPersonId().equals(guest.getId())
                || (openChat != null && openChat.getId().equals(userChat.getId()))) {
            return;
        }
        InAppPushStore.get().inAppPushItem.set(new InAppPushItem(message, ManagerStore.find(message.getPersonId())));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        detach();
        resumed = activity;
        binder = new Binder1<>(InAppPushStore.get().inAppPushItem).bind(this::onItem);
    }

    private void onItem(@Nullable InAppPushItem item) {
        if (item == null) {
            if (view != null) {
                view.hideView();
            }
            return;
        }
        if (view == null) {
            view = new InAppPushView(resumed);
            ((ViewGroup) resumed.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        view.show(item);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        detach();
    }

    private void detach() {
        if (binder != null) {
            binder.unbind();
        }
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        binder = null;
        view = null;
        resumed = null;
    }

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
