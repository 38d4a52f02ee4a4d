/*
 * Stand-in for the in-app chat SDK's channel store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Messengers;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

public class ChannelStore extends Store2 {
    public final BaseState<Channel> channelState = new BaseState<>();
    /** Null while the channel has no working time. */
    public final BaseState<Boolean> outOfWorkingState = new BaseState<>();
    public final BaseState<FetchState> messengersFetchState = new BaseState<>();
    public final BaseState<Messengers> messengersState = new BaseState<>();

    public static ChannelStore get() {
        return getInstance(ChannelStore.class);
    }

    @Override
    public void reset() {
        channelState.clear();
        outOfWorkingState.clear();
        messengersFetchState.clear();
        messengersState.clear();
    }
}
