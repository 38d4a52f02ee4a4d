/*
 * Stand-in for the in-app chat SDK's comparison helpers (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import androidx.annotation.Nullable;

public class CompareUtils {
    @SafeVarargs
    public static <T> boolean exists(@Nullable T value, T... candidates) {
        if (value == null || candidates == null) {
            return false;
        }
        for (T candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSame(@Nullable String a, @Nullable String b) {
        return a != null && a.equals(b);
    }
}
