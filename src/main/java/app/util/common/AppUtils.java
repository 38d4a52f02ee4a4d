package app.util.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.home.HomeItem;
import app.ui2.HideAfterAnimListener;
import app.ui2.ShowOnStartAnimListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Interval;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App utilities: emulator detection for the crash reports, screen measures (dp to px and the
 * screen's size in px are DensityUtils'), the licence age check, showing and hiding a view, the
 * "reserve now" filter of the home list and the mobile key's Lottie animations sized to the key.
 */
public final class AppUtils {
    private AppUtils() {}

    /** True when the build looks like an emulator's. */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /** The build values isEmulator() looks at, for a report. */
    public static String buildDescription() {
        return "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", manufacturer=" + Build.MANUFACTURER
                + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE + ", product=" + Build.PRODUCT;
    }

    /** The screen width in dp. */
    public static int screenWidthDp(Resources resources) {
        return resources.getConfiguration().screenWidthDp;
    }

    /** The action bar's height in px from the theme, 0 when the theme has none. */
    public static int actionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** The status bar's height in px. */
    public static int statusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the birthday ("yyyy-MM-dd", with or without a time after it) is at least
     * license_min_age years ago today. A missing or unreadable birthday gives false.
     */
    public static boolean isOfLicenseAge(Context context, String birthday) {
        if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) return false;
        String date = birthday.substring(0, 10);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return age >= context.getResources().getInteger(R.integer.license_min_age);
    }

    /** Fades the view out and hides it. */
    public static void fadeOut(View view, long duration) {
        ViewCompat.animate(view).alpha(0f).setDuration(duration).setListener(new HideAfterAnimListener()).start();
    }

    /** Shows the view and fades it in. */
    public static void fadeIn(View view, long duration) {
        view.setAlpha(0f);
        ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(new ShowOnStartAnimListener()).start();
    }

    /**
     * The rows that can be reserved at the calendar's time: banner rows, and cars none of whose
     * reservations covers that time. A new list; the order is kept.
     */
    public static List<HomeItem> reservableAt(Context context, Calendar calendar, List<HomeItem> items) {
        long time = calendar.getTimeInMillis();
        List<HomeItem> result = new ArrayList<>();
        if (items == null) return result;
        for (HomeItem item : items) {
            boolean free = true;
            if (item.car != null && item.car.reservations != null) {
                for (Interval interval : item.car.reservations) {
                    if (interval.start_at <= time && time < interval.end_at) {
                        free = false;
                        break;
                    }
                }
            }
            if (free) result.add(item);
        }
        return result;
    }

    /**
     * The Lottie animation in the asset, with its height set to the key's heightDp and the two
     * named background layers (an empty name matches none) stretched to it. Null when the asset
     * can't be read.
     */
    public static JSONObject loadLottieSizedToKey(Context context, String asset, String layer, String layer2, int heightDp, float density) {
        try (InputStream in = context.getAssets().open(asset)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            double scale = (double) heightDp / json.getInt("h");
            json.put("h", heightDp);
            JSONArray layers = json.optJSONArray("layers");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                JSONObject l = layers.getJSONObject(i);
                String name = l.optString("nm");
                if (name.isEmpty() || !(name.equals(layer) || name.equals(layer2))) continue;
                JSONArray size = l.getJSONObject("ks").getJSONObject("s").getJSONArray("k");
                size.put(1, size.getDouble(1) * scale);
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
