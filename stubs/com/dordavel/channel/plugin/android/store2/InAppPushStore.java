/*
 * Stand-in for the in-app chat SDK's in-app push store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.model.etc.InAppPushItem;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

public class InAppPushStore extends Store2 {
    public final BaseState<InAppPushItem> inAppPushItem = new BaseState<>();

    public static InAppPushStore get() {
        return getInstance(InAppPushStore.class);
    }

    @Override
    public void reset() {
        inAppPushItem.clear();
    }
}
