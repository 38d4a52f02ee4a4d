/*
 * Stand-in for the in-app chat SDK's chat screen contract (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat3.contract;

import com.dordavel.channel.plugin.android.activity.base.BasePresenter;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.ActionButton;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

import java.util.ArrayList;
import java.util.List;

public interface ChatContract {
    interface View {
        boolean isScrollOnBottom();

        void scrollToBottom();

        void showCountryDialog(List<Country> countryList, ProfileBotMessageItem messageItem);

        void setInputDim(boolean on);

        void onFetchStateChange(FetchState state);

        void onWelcomeStateChange(ChatContentType chatContentType, boolean isFormCompleted);

        void onChatStateChange(UserChat userChat, boolean isWelcomeFormCompleted, boolean isOpenedByAutomation);

        void showNewMessageAlert(ProfileEntity profileEntity);

        void setPushBotSaveButtonVisibility(boolean isShow);
    }

    interface Presenter extends BasePresenter {
        void fetchBackwardMessages();

        void createPushBotChat();

        void uploadFiles(ArrayList<String> paths);

        void sendText(String text);

        void resend(SendingMessageItem item);

        void removeFailedItem(SendingMessageItem item);

        void translate(Message message);

        void requestCountries(ProfileBotMessageItem item);

        void updateProfile(ProfileBotMessageItem item);

        void selectCountry(String code, ProfileBotMessageItem item);

        void onActionClick(String messageId, ActionButton actionButton);
    }
}
