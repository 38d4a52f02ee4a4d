/*
 * Stand-in for the in-app chat SDK's manager selector (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.selector2;

import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.ManagerStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.store2.binder.Binder2;

import java.util.List;

import rx.functions.Action2;

public class ManagerSelector {
    public static Binder bindFollowingManagers(Action2<List<Manager>, Boolean> action) {
        return new Binder2<>(ManagerStore.get().followingManagers, ChannelStore.get().outOfWorkingState)
                .bind(action);
    }
}
