/*
 * Stand-in for the in-app chat SDK's binder base (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2.binder;

public abstract class Binder {
    public abstract void unbind();
}
