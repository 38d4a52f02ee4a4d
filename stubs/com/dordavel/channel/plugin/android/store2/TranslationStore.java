/*
 * Stand-in for the in-app chat SDK's translation store (outside code that can't be had here). The
 * chat server stand-in translates nothing, so there is nothing to keep.
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.store2.base.Store2;

public class TranslationStore extends Store2 {
    public static TranslationStore get() {
        return getInstance(TranslationStore.class);
    }

    @Override
    public void reset() {
    }
}
