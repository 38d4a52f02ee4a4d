/*
 * Runs a chat screen. onCreate reads the chat content type and id from the launching intent, wires
 * up the views, and hands them with a ChatAdapter to a ChatPresenter. The presenter then drives
 * the screen back through the ChatContract.View callbacks, such as onFetchStateChange,
 * onWelcomeStateChange and onChatStateChange. Taps from the input view, the adapter and dialogs
 * are forwarded to the presenter, while file and image taps open viewer, download or album
 * activities. On create the activity registers itself in GlobalStore as the active chat; on
 * destroy it resets the chat, translation and profile-bot stores and drops that registration only
 * if it still points to this instance.
 */
package com.dordavel.channel.plugin.android.activity.chat3;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.view.NewMessageAlertView;
import com.dordavel.channel.plugin.android.activity.chat3.contract.ChatContract;
import com.dordavel.channel.plugin.android.activity.chat3.listener.MessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat3.listener.OnProfileUpdateRequestListener;
import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat3.navigation.HostHeaderView;
import com.dordavel.channel.plugin.android.activity.chat3.view.ChatInputView;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.activity.common.error.ErrorRefreshView;
import com.dordavel.channel.plugin.android.activity.common.navigation.ChannelInfoNavigationView;
import com.dordavel.channel.plugin.android.activity.common.navigation.NavigationView;
import com.dordavel.channel.plugin.android.activity.download.DownloadActivity;
import com.dordavel.channel.plugin.android.activity.photo_album.PhotoAlbumActivity;
import com.dordavel.channel.plugin.android.activity.photo_picker.PhotoPickerActivity;
import com.dordavel.channel.plugin.android.activity.video.VideoViewerActivity;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.ActionButton;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store2.ChatStore;
import com.dordavel.channel.plugin.android.store2.GlobalStore;
import com.dordavel.channel.plugin.android.store2.ProfileBotStore;
import com.dordavel.channel.plugin.android.store2.TranslationStore;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.io.Keyboard;
import com.dordavel.channel.plugin.android.util.message_format.type.LinkType;
import com.dordavel.channel.plugin.android.view.button.ChatStartButton;
import com.dordavel.channel.plugin.android.view.dialog.CountryCodeDialog;
import com.dordavel.channel.plugin.android.view.handler.InfiniteScrollListener;
import com.dordavel.channel.plugin.android.view.layout.PushBotSaveButton;
import com.dordavel.channel.plugin.android.view.scrollview.RecyclerBottomPlaceholderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view side of the chat contract and as the listener for the adapter and input view,
 * so each click ends in a presenter call or a new activity.
 */
public class ChatActivity extends BaseActivity2 implements ChatContract.View,
        OnMessageContentClickListener, MessageActionListener, OnProfileUpdateRequestListener {

    public NavigationView navigation;
    public ChannelInfoNavigationView channelHeader;
    public HostHeaderView hostHeader;
    public View layoutContent;
    public View layoutProgress;
    public ErrorRefreshView layoutError;
    public RecyclerView recyclerView;
    public RecyclerBottomPlaceholderLayout bottomPlaceholder;
    public ChatInputView inputView;
    public PushBotSaveButton buttonPushBotSave;
    public ChatStartButton buttonNewChat;
    public NewMessageAlertView newMessageAlertView;

    public ChatAdapter adapter;
    public ChatContract.Presenter presenter;
    public LinearLayoutManager layoutManager;
    /**
     * Nullable because onDestroy disables and clears it, so any later use must check for null.
     */
    public @Nullable KeyboardUtils keyboardUtils;

    @Override
    @Initializer
    public boolean onCreate() {
        // Inflates the layout first; every findViewById call below depends on it.
        init(R.layout.ch_plugin_activity_chat3);

        // Defaults used when there is no launching intent; when the intent lacks the
        // "chatContentType" extra, fromString receives null.
        ChatContentType chatContentType = ChatContentType.NONE;
        String chatContentId = null;

        final Intent intent = getIntent();
        if (intent != null) {
            chatContentType = ChatContentType.fromString(intent.getStringExtra("chatContentType"));
            chatContentId = intent.getStringExtra("chatContentId");
        }

        navigation = (NavigationView) findViewById(R.id.navigationChat);
        // The close action fires the global EXIT action instead of finishing this activity
        // directly.
        navigation.addAction(R.drawable.ch_plugin_close_white, unused -> {
            Action.invoke(ActionType.EXIT);
        });
        channelHeader = (ChannelInfoNavigationView) findViewById(R.id.navigationChatChannel);
        hostHeader = (HostHeaderView) findViewById(R.id.navigationChatHost);
        // Stays hidden until onChatStateChange finds a manager host; the channel header shows in
        // its place.
        hostHeader.setVisibility(View.GONE);
        layoutContent = findViewById(R.id.layoutChatContent);
        layoutProgress = findViewById(R.id.layoutChatProgress);
        layoutError = (ErrorRefreshView) findViewById(R.id.layoutChatError);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewChat);
        newMessageAlertView = (NewMessageAlertView) findViewById(R.id.viewNewMessageAlert);
        // Tapping the alert jumps to the newest item and then hides the alert.
        newMessageAlertView.setListener(() -> {
            scrollToBottom();
            newMessageAlertView.hide();
        });
        inputView = (ChatInputView) findViewById(R.id.viewChatInput);
        inputView.setMessageActionListener(this);
        adapter = new ChatAdapter();
        adapter.setOnMessageContentClickListener(this);
        adapter.setOnProfileUpdateRequestListener(this);
        // The presenter is created here, but bindPresenter runs only at the end of onCreate, after
        // every view it may touch has been looked up and configured.
        presenter = new ChatPresenter(this, adapter, adapter, chatContentType, chatContentId);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, adapter updates appear without the default change animations.
        recyclerView.setItemAnimator(null);
        // Scrolling toward older content calls fetchBackwardMessages, and reaching the bottom
        // hides the new-message alert because the latest items are then in view.
        recyclerView.addOnScrollListener(new InfiniteScrollListener(layoutManager, 1, recyclerView) {
            @Override
            public void refresh() {
                presenter.fetchBackwardMessages();
            }

            @Override
            public void scrollAttachedToBottom() {
                newMessageAlertView.hide();
            }

            @Override
            public void scrolledInList() { }
        });

        bottomPlaceholder = (RecyclerBottomPlaceholderLayout) findViewById(R.id.bottomLayoutChat);
        bottomPlaceholder.setRecyclerView(recyclerView);
        bottomPlaceholder.setStackFromEnd(true);
        buttonPushBotSave = (PushBotSaveButton) findViewById(R.id.buttonChatSavePushBot);
        buttonPushBotSave.setClickListener(unused -> presenter.createPushBotChat());
        buttonNewChat = (ChatStartButton) findViewById(R.id.buttonChatStartNewChat);
        // Finishes this activity with code 22 and no transition, rather than starting a chat here.
        buttonNewChat.setOnClickListener(unused -> finish(22, Transition.NONE));

        View rootView = findViewById(R.id.rootChatCoordinatorView);
        // Built with the root view and the recycler view and enabled at once; onDestroy disables
        // it and clears the field.
        keyboardUtils = new KeyboardUtils(this, rootView, recyclerView);
        keyboardUtils.enable();

        bindPresenter(presenter);
        // Registers this instance as the active chat so it can be reached through GlobalStore
        // until onDestroy removes it.
        GlobalStore.get().activeChatActivity.set(this);

        return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (keyboardUtils != null) {
            keyboardUtils.disable();
            keyboardUtils = null;
        }

        // Resets the shared chat, translation and profile-bot stores so they do not keep holding
        // this chat's data after the screen is gone.
        ChatStore.get().reset();
        TranslationStore.get().reset();
        ProfileBotStore.get().reset();

        // The identity check stops this instance from unregistering a newer chat activity that was
        // registered after it.
        if (this == GlobalStore.get().activeChatActivity.get()) {
            GlobalStore.get().activeChatActivity.set(null);
        }

        // CHAT_CLOSED fires only after the stores and the registration have been cleared.
        Action.invoke(ActionType.CHAT_CLOSED);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the activity leaves the screen.
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * 활동 결과
     *
     * @param requestCode 요청 코드
     * @param resultCode  결과 코드
     * @param data        데이터
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode
        , final Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // 902 is the request code onAttachmentButtonClick uses for the photo picker. Only result
        // code 12 is handled: its photo list, read from "PHOTO_INTENT_KEY", is passed to the
        // presenter for upload.
        if (requestCode == 902 && resultCode == 12) {
            final ArrayList<String> photoUrls = data
                .getStringArrayListExtra("PHOTO_INTENT_KEY");
            presenter.uploadFiles(photoUrls);
        }
    }

    /**
     * 파일 클릭
     *
     * @param file 파일
     */
    @Override
    public void onFileClick(final File file) {
        if (file != null) {
            // A type that begins with "video", such as "video/mp4", opens the video viewer; any
            // other file, including one with a null type, goes to the download screen along with
            // its image flag.
            if (file.getType() != null
                    && file.getType().startsWith("video")) {
                IntentUtils.setNextActivity(this, VideoViewerActivity.class)
                        .putExtra("filename", file.getName())
                        .putExtra("url", file.getUrl()).startActivity();
            } else {
                IntentUtils.setNextActivity(this, DownloadActivity.class)
                        .putExtra("url", file.getUrl())
                        .putExtra("filename", file.getFilename()).putExtra("image", file.isImage())
                        .setTransition(Transition.NONE).startActivity();
            }
        }
    }

    /**
     * 이미지 클릭
     *
     * @param file 파일
     */
    @Override
    public void onImageClick(final File file) {
        if (file != null) {
            // Server images open the album by file id, while onLocalImageClick opens the same
            // album by URL in local view mode. Both use request code 3001, which onActivityResult
            // does not handle.
            IntentUtils.setNextActivity(this, PhotoAlbumActivity.class)
                    .putExtra("fileId", file.getId())
                    .startActivityForResult(3001);
        }
    }

    @Override
    public void onLocalImageClick(@Nullable Previewable urlWrapper) {
        if (urlWrapper != null) {
            IntentUtils.setNextActivity(this, PhotoAlbumActivity.class)
                    .putExtra("localFileUrl", urlWrapper.getUrl())
                    .putExtra("localFileViewMode", true)
                    .startActivityForResult(3001);
        }
    }

    @Override
    public void onRedirectContentsClick(@Nullable final String link) {
        // Redirect links go to Executor's redirect action, while onWebPageClick uses the plain
        // link action with LinkType.URL.
        Executor.executeRedirectUrlAction(this, link);
    }

    @Override
    public void onWebPageClick(@Nullable final String link) {
        if (link != null) {
            Executor.executeLinkAction(this, link, LinkType.URL);
        }
    }

    @Override
    public boolean isScrollOnBottom() {
        // canScrollVertically(1) asks whether the list can scroll further down; false means the
        // end of the list is in view, which counts as the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void scrollToBottom() {
        // Jumps straight to the last adapter position with no smooth scrolling; for example, 10
        // items give position 9.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onResendButtonClick(final SendingMessageItem messageItem) {
        // Offers three choices for a failed message: retry sends it again through
        // presenter.resend, delete drops it through removeFailedItem, and cancel or a tap outside
        // just closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(ResUtils.getString("ch.chat.resend.description"))
            .setPositiveButton(
                ResUtils.getString("ch.chat.retry_sending_message"),
                (dialog1, which) -> presenter.resend(messageItem))
            .setNegativeButton(ResUtils.getString("ch.chat.resend.cancel"), null)
            .setNeutralButton(
                ResUtils.getString("ch.chat.delete"),
                (dialog1, which) -> presenter.removeFailedItem(messageItem))
            .setCancelable(true)
            .create();
        // The button colours are set in the show listener because AlertDialog only returns its
        // buttons from getButton once the dialog is shown.
        dialog.setOnShowListener(dialog12 -> {
            final int textColor = ContextCompat.getColor(this, R.color.ch_dark);
            final int restColor = ContextCompat.getColor(this, R.color.ch_cobalt);
            // Retry gets the cobalt colour, and cancel and delete get the dark colour.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(restColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(textColor);
        });
        dialog.show();
    }

    @Override
    public void onSendClick(String text) {
        presenter.sendText(text);
    }

    @Override
    public void onAttachmentButtonClick() {
        // Opens the photo picker with request code 902, whose result onActivityResult turns into
        // uploads.
        IntentUtils.setNextActivity(this, PhotoPickerActivity.class)
            .startActivityForResult(902);
    }

    @Override
    public void onTranslationButtonClick(@NonNull final Message message) {
        presenter.translate(message);
    }

    @Override
    public void onCountrySelectorClick(ProfileBotMessageItem messageItem) {
        presenter.requestCountries(messageItem);
    }

    @Override
    public void onProfileRequest(@NonNull ProfileBotMessageItem messageItem) {
        presenter.updateProfile(messageItem);
    }

    @Override
    public void onActionClick(@NonNull String messageId, @NonNull ActionButton actionButton) {
        presenter.onActionClick(messageId, actionButton);
    }

    @Override
    public void onProfileUpdateComplete() {
        // Gives focus back to the input view once a profile update finishes.
        inputView.setFocus();
    }

    @Override
    public void showCountryDialog(final List<Country> countryList, final ProfileBotMessageItem messageItem) {
        // The selected position is ignored; only the country code and the original message item go
        // back to the presenter through selectCountry.
        new CountryCodeDialog(this, countryList, (position, code) -> presenter.selectCountry(code, messageItem))
            .show();
    }

    @Override
    public void setInputDim(final boolean on) {
        inputView.setInputDim(on);
    }

    @Override
    public void onFetchStateChange(FetchState state) {
        // All three layouts are hidden first so that one is visible afterwards; a state not listed
        // in the switch leaves all three hidden.
        layoutContent.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);

        switch (state) {
            case LOADING:
                layoutProgress.setVisibility(View.VISIBLE);
                break;
            case FAILED:
                layoutError.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                layoutContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onWelcomeStateChange(ChatContentType chatContentType, boolean isFormCompleted) {
        // The headers and both buttons are reset before the switch; a content type not listed
        // leaves the input view's visibility unchanged.
        channelHeader.setVisibility(View.VISIBLE);
        hostHeader.setVisibility(View.GONE);
        buttonPushBotSave.setVisibility(View.GONE);
        buttonNewChat.setVisibility(View.GONE);

        switch (chatContentType) {
            case PUSH_BOT_CHAT:
                // Push-bot chats hide the input and show the save button, whose click calls
                // presenter.createPushBotChat.
                inputView.setVisibility(View.GONE);
                buttonPushBotSave.setVisibility(View.VISIBLE);
                break;
            case SUPPORT_BOT_CHAT:
                inputView.setVisibility(View.GONE);
                break;
            case NONE:
                inputView.setVisibility(View.VISIBLE);
                // In a normal chat the input is shown, but enabled only once the welcome form is
                // completed.
                inputView.setEnabled(isFormCompleted);
                break;

        }
    }

    @Override
    public void onChatStateChange(UserChat userChat, boolean isWelcomeFormCompleted,
                                  boolean isOpenedByAutomation) {
        // A removed chat closes the screen at once, before any view is touched.
        if (userChat.isStateRemoved()) {
            finish(Transition.NONE);
            return;
        }

        inputView.initUserChat(userChat.getId());

        // The host header replaces the channel header only when the host type is exactly "Manager"
        // and a host id is present; otherwise the channel header shows.
        if ("Manager".equals(userChat.getHostType()) && userChat.getHostId() != null) {
            channelHeader.setVisibility(View.GONE);
            hostHeader.setVisibility(View.VISIBLE);
            hostHeader.attachUserChat(userChat.getId());
        } else {
            channelHeader.setVisibility(View.VISIBLE);
            hostHeader.setVisibility(View.GONE);
        }
        // Hidden for every chat state, whatever onWelcomeStateChange showed before.
        buttonPushBotSave.setVisibility(View.GONE);

        // The order of these checks matters. A supporting chat hides both the input and the
        // new-chat button, even if it is also closed or solved. A closed chat shows the new-chat
        // button. A solved chat keeps the input only when it was opened by automation. Each branch
        // that hides the input closes the keyboard first.
        if (userChat.isSupporting()) {
            Keyboard.close(this, inputView.getEditText());
            inputView.setVisibility(View.GONE);
            buttonNewChat.setVisibility(View.GONE);
        } else if (userChat.isStateClosed()) {
            Keyboard.close(this, inputView.getEditText());
            inputView.setVisibility(View.GONE);
            buttonNewChat.setVisibility(View.VISIBLE);
        } else if (userChat.isStateSolved()) {
            if (isOpenedByAutomation) {
                inputView.setVisibility(View.VISIBLE);
                inputView.setEnabled(isWelcomeFormCompleted);
                buttonNewChat.setVisibility(View.GONE);
            } else {
                Keyboard.close(this, inputView.getEditText());
                inputView.setVisibility(View.GONE);
                buttonNewChat.setVisibility(View.GONE);
            }
        } else {
            // Any other state shows the input, enabled only once the welcome form is completed.
            inputView.setVisibility(View.VISIBLE);
            inputView.setEnabled(isWelcomeFormCompleted);
            buttonNewChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewMessageAlert(ProfileEntity profileEntity) {
        // Shows the alert for the given profile; tapping it or scrolling to the bottom hides it
        // again.
        newMessageAlertView.show(profileEntity);
    }

    @Override
    public void setPushBotSaveButtonVisibility(boolean isShow) {
        buttonPushBotSave.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
