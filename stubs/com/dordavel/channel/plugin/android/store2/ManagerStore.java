/*
 * Stand-in for the in-app chat SDK's manager store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

import java.util.List;

public class ManagerStore extends Store2 {
    public final BaseState<List<Manager>> followingManagers = new BaseState<>();

    public static ManagerStore get() {
        return getInstance(ManagerStore.class);
    }

    @Override
    public void reset() {
        followingManagers.clear();
    }
}
