/*
 * Stand-in for the in-app chat SDK's screen transitions (outside code that can't be had here).
 * NONE turns the window animation off.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum Transition {
    NONE
}
