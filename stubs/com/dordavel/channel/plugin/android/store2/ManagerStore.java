/*
 * Stand-in for the in-app chat SDK's manager store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

import java.util.List;

public class ManagerStore extends Store2 {
    public final BaseState<List<Manager>> followingManagers = new BaseState<>();

    public static ManagerStore get() {
        return getInstance(ManagerStore.class);
    }

    /** The following manager with this id; null when there is none (or before boot). */
    @Nullable
    public static Manager find(@Nullable String id) {
        List<Manager> managers = get().followingManagers.get();
        if (managers != null) {
            for (Manager manager : managers) {
                if (manager.getId().equals(id)) {
                    return manager;
                }
            }
        }
        return null;
    }

    @Override
    public void reset() {
        followingManagers.clear();
    }
}
