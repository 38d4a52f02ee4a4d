/*
 * Stand-in for Crashlytics' native-crash kit (com.crashlytics.android.ndk): the crash-reporting
 * service can't be had here. It does nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
