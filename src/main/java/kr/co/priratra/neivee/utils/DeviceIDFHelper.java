package kr.co.priratra.neivee.utils;

import android.os.Build;

import java.io.File;

/**
 * Root checks. Each answers 0 when it finds a sign of a rooted device and 1 otherwise.
 */
public class DeviceIDFHelper {

    /** A build signed with test keys. */
    public int checkRooted1() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys") ? 0 : 1;
    }

    /** An su binary in one of the places root tools install it. */
    public int checkRooted2() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        return anyExists(paths) ? 0 : 1;
    }

    /** A superuser manager app installed in the system partition. */
    public int checkRooted3() {
        String[] paths = {"/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/system/app/SuperSU/SuperSU.apk",
                "/system/priv-app/Superuser.apk"};
        return anyExists(paths) ? 0 : 1;
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
