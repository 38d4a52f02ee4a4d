package f.b.z;

import android.os.Build;

/**
 * App utilities under the name their callers use: emulator detection for the crash reports.
 */
public final class c_2 {
    private c_2() {}

    /** True when the build looks like an emulator's. */
    public static boolean c() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /** The build values c() looks at, for a report. */
    public static String a() {
        return "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", manufacturer=" + Build.MANUFACTURER
                + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE + ", product=" + Build.PRODUCT;
    }
}
