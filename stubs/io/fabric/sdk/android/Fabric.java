/*
 * Stand-in for Fabric (io.fabric.sdk.android): the crash-reporting SDK is an outside service that
 * can't be had here. with() starts no kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
