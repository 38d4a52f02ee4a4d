/*
 * Stand-in for the in-app chat SDK's fetch states (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum FetchState {
    LOADING, FAILED, COMPLETE
}
