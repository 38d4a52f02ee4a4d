/*
 * Stand-in for the in-app chat SDK's presenter base (outside code that can't be had here): a
 * screen starts its presenter once its views are set up and releases it when it is destroyed.
 */
package com.dordavel.channel.plugin.android.activity.base;

public interface BasePresenter {
    void init();

    void release();
}
