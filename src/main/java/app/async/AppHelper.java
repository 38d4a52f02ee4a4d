/*
 * Bridges the signed-in User to the chat plugin, persists app models in preferences, and offers
 * checked arithmetic and intent launching. Stored models are serialized with Model.toJson2 and,
 * for most keys, hex-encrypted by StringCrypto before Prefs writes them. Readers fetch through the
 * PreferenceStore singleton, use text that already parses as JSON as is and decrypt anything else,
 * then fall back to null, an empty object or an empty list. Holidays, the last-screen set and the
 * notification flag are kept as plain text. The arithmetic helpers throw ArithmeticException
 * instead of wrapping on overflow.
 */
package app.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelPluginCompletionStatus;
import com.dordavel.channel.plugin.android.ChannelPluginSettings;
import com.dordavel.channel.plugin.android.Guest;
import com.dordavel.channel.plugin.android.Profile;

import io.reactivex.Observable;

import logging.Logger;

import okhttp3.HttpUrl;


import app.prefs.PreferenceStore;
import app.prefs.Prefs;

import app.ui2.DateUtils;
import app.bitmap.GlideRequests;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.BusinessTime;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.CarModelList;
import kr.co.priratra.neivee.models.CarsOrder;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.CreditCardList;
import kr.co.priratra.neivee.models.Holidays;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Popup;
import kr.co.priratra.neivee.models.ScreenSet;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotList;
import kr.co.priratra.neivee.models.SpotPopup;
import kr.co.priratra.neivee.models.SpotPopupList;
import kr.co.priratra.neivee.models.User;

/**
 * Static helpers for the chat plugin, encrypted preference storage, checked arithmetic and
 * starting activities. Every stored value is keyed by a string resource read through App.appContext,
 * so App.appContext must be set before any of these run.
 */
public class AppHelper {

    /**
     * Boots with a profile and account_id as user id when createProfile yields one, else with a
     * null user id and no profile. A non-null profile implies a non-null user, so reading
     * user.account_id there cannot throw; both paths report to onChannelBootComplete.
     */
    public static void bootChannel(User user) {
        Profile profile = createProfile(user);
        if (profile != null) {
            ChannelIO.boot(createChannelSettings(user.account_id), profile, AppHelper::onChannelBootComplete);
        }
        else {
            ChannelIO.boot(createChannelSettings(null), AppHelper::onChannelBootComplete);
        }
    }

    /**
     * Returns null for a null or logged-out user. For a signed-in user, phone, email and rental
     * count are always set and the avatar only when an image exists; name, gender and birth date
     * need both license_number and license_type non-empty.
     */
    public static Profile createProfile(User user) {
        Profile profile = null;
        boolean isSignedIn = (user != null && !user.isLoggedOut());
        if (isSignedIn) {
            boolean isVerified = !TextUtils.isEmpty(user.license_number) && !TextUtils.isEmpty(user.license_type);
            profile = Profile.create()
                    .setMobileNumber(user.phone);
            Image image = user.image;
            if (image != null) {
                profile.setAvatarUrl(image.url);
            }
            final Context context = App.appContext;
            profile.setProperty(context.getString(R.string.ch_lb_email), user.email);
            profile.setProperty(context.getString(R.string.ch_lb_rental_count), user.total_rental_count);
            if (isVerified) {
                profile.setName(user.name);
                // Any gender other than "male" ignoring case, null included, is labelled with the
                // female string.
                profile.setProperty(context.getString(R.string.ch_lb_gender), context.getString("male".equalsIgnoreCase(user.gender) ? R.string.male : R.string.female));
                profile.setProperty(context.getString(R.string.ch_lb_birth), DateUtils.toDateString(user.birthday));
            }
            List<Spot> spots = user.spots;
            if (spots != null && !spots.isEmpty()) {
                StringBuilder spotNames = new StringBuilder();
                // Collects only verified spots, each followed by ", ". For example, verified "A"
                // and "B" plus unverified "C" build "A, B, ", which is trimmed below to "A, B".
                // With no verified spot the builder stays empty and no spots property is set.
                for (Spot spot: spots) {
                    if (spot.verified) {
                        spotNames.append(spot.name).append(", ");
                    }
                }
                // drop the trailing ", " separator
                if (spotNames.length() >= 2) {
                    profile.setProperty(context.getString(R.string.ch_lb_spots), spotNames.substring(0, spotNames.length() - 2));
                }
            }
        }
        return profile;
    }

    public static ChannelPluginSettings createChannelSettings(final String userId) {
        // The plugin key comes from a string resource; a null userId leaves the settings without a
        // user id, and debug mode is always off.
        ChannelPluginSettings settings = new ChannelPluginSettings(App.appContext.getString(R.string.channel_plugin_key));
        settings.setUserId(userId);
        settings.setDebugMode(false);
        return settings;
    }

    public static void onChannelBootComplete(ChannelPluginCompletionStatus status, Guest guest) {
        // Only non-SUCCESS statuses are logged; a successful boot and the guest need no handling
        // here.
        if (status != ChannelPluginCompletionStatus.SUCCESS) {
            Logger.log("ChannelPlugin boot failed : " + status.toString());
        }
    }

    // Stored values are either plain JSON or encrypted JSON.
    @Nullable
    public static AppInfo getAppInfo() {
        // Returns null when nothing is stored or decryption yields an empty string; getConfig
        // relies on that null.
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_config));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                return Model.fromJson2(json, AppInfo.class);
            }
        }
        return null;
    }

    public static Observable<AppInfo> getAppInfoObservable() {
        // cache() shares one upstream subscription among subscribers and replays its items. map
        // substitutes an empty AppInfo for missing or undecryptable values because RxJava 2
        // rejects null from map. AppInfoErrorMapper turns an error into a last value, after which
        // the stream completes.
        return Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_config)).asObservable().cache()
                .map(encrypted -> {
                    if (!TextUtils.isEmpty(encrypted)) {
                        String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
                        if (!TextUtils.isEmpty(json)) {
                            return Model.fromJson2(json, AppInfo.class);
                        }
                    }
                    return new AppInfo();
                }).onErrorReturn(AppInfoErrorMapper.INSTANCE);
    }

    public static void saveAppInfo(AppInfo appInfo) {
        // Opening and closing times are derived first, with null passed to DateUtils.parseTime
        // when appInfo or its configs are null, so the business-time key is rewritten even for a
        // null appInfo.
        final Pair<Integer, Integer> openingHour = DateUtils.parseTime(appInfo != null ? (appInfo.configs != null ? appInfo.configs.OPENING_HOUR : null) : null, true);
        final Pair<Integer, Integer> closingHour = DateUtils.parseTime(appInfo != null ? (appInfo.configs != null ? appInfo.configs.CLOSING_HOUR : null) : null, false);
        String timeJson = Model.toJson2(new BusinessTime(openingHour, closingHour), BusinessTime.class);
        // Business time and config are written independently; an empty serialization or encryption
        // of one leaves that key as it was without stopping the other.
        if (!TextUtils.isEmpty(timeJson)) {
            String timeEncrypted = StringCrypto.encryptToHex(timeJson);
            if (!TextUtils.isEmpty(timeEncrypted)) {
                Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_business_time)).set(timeEncrypted);
            }
        }

        String json = Model.toJson2(appInfo, AppInfo.class);
        // Returning early keeps the previously stored config rather than overwriting it with an
        // empty value.
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_config)).set(encrypted);
    }

    @Nullable
    public static AppDevice getDevice() {
        // Same plain-or-encrypted read as getAppInfo under the device key; null when absent.
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_device));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                return Model.fromJson2(json, AppDevice.class);
            }
        }
        return null;
    }

    public static void saveDevice(AppDevice device) {
        // An empty result from serializing or encrypting leaves the old device value in place.
        String json = Model.toJson2(device, AppDevice.class);
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_device)).set(encrypted);
    }

    @Nullable
    public static Config getConfig() {
        // Null when no AppInfo is stored; otherwise its configs field, which may itself be null.
        return getAppInfo() != null ? getAppInfo().configs : null;
    }

    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Context context) {
        // Casts what Glide.with returns to the app's GlideRequests type; the overloads differ only
        // in whose lifecycle Glide ties the requests to, such as a Fragment's.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests getGlideRequests(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static boolean isWriteMethod(String method) {
        // Comparison is case-sensitive and needs a non-null method: "POST" and "DELETE" give true,
        // "GET" false, but "get" gives true.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static String buildUrl(HttpUrl url) {
        String encodedPath = url.encodedPath();
        String encodedQuery = url.encodedQuery();
        return encodedQuery == null ? encodedPath : encodedPath + '?' + encodedQuery;
    }

    public static boolean equalsSafe(Object object1, Object object2) {
        // Two nulls are equal and a single null is unequal; otherwise the result is
        // object1.equals(object2).
        if (object1 == null)
            return object2 == null;

        if (object2 == null)
            return false;
        else
            return object1.equals(object2);
    }
    public static <T> T requireNonNull(T object, String message) {
        // requireNonNull(x, "user") throws with "user must not be null"; a non-null argument is
        // returned as the same reference.
        if (object == null) {
            throw new NullPointerException(message + " must not be null");
        }
        else {
            return object;
        }
    }
    public static int compareInts(int x, int y) {
        // Compares instead of subtracting because x - y can wrap: for Integer.MIN_VALUE and 1
        // subtraction gives a positive number, this gives -1.
        return x < y ? -1 : (x > y ? 1 : 0);
    }
    public static int compareLongs(long x, long y) {
        return x < y ? -1 : (x > y ? 1 : 0);
    }
    // overflow when both operands share a sign that the result does not
    public static long addLongExact(long a, long b) {
        long r = a + b;
        // Example: a = Long.MAX_VALUE, b = 1 wraps r to Long.MIN_VALUE; both a ^ r and b ^ r have
        // the sign bit set, their AND is negative, so it throws. Operands of mixed sign cannot
        // overflow and always pass.
        if (((a ^ r) & (b ^ r)) >= 0L) {
            return r;
        }
        else {
            throw new ArithmeticException("Addition overflows a long: " + a + " + " + b);
        }
    }

    public static long subtractLongExact(long a, long b) {
        long r = a - b;
        // Subtraction overflows only when a and b differ in sign and r's sign differs from a's: a
        // = Long.MIN_VALUE, b = 1 wraps r to Long.MAX_VALUE, making both XORs negative, so it
        // throws.
        if (((a ^ r) & (a ^ b)) >= 0L) {
            return r;
        }
        else {
            throw new ArithmeticException("Subtraction overflows a long: " + a + " - " + b);
        }
    }

    public static long multiplyLong(long x, int y) {
        // -1 is handled apart because Long.MIN_VALUE * -1 wraps back to Long.MIN_VALUE and
        // dividing that by -1 also gives Long.MIN_VALUE, so the division check would miss it; 0
        // returns early so that check never divides by zero.
        switch(y) {
            case -1:
                if (x == -9223372036854775808L) {
                    throw new ArithmeticException("Multiplication overflows a long: " + x + " * " + y);
                }

                return -x;
            case 0:
                return 0L;
            case 1:
                return x;
            default:
                long r = x * (long)y;
                // Dividing the product back recovers x only without overflow: x = 2^62, y = 4
                // wraps r to 0, and 0 / 4 != x, so it throws.
                if (r / (long)y != x) {
                    throw new ArithmeticException("Multiplication overflows a long: " + x + " * " + y);
                }
                else {
                    return r;
                }
        }
    }
    public static int toIntExact(long value) {
        // Round-trips through int: 2147483648L narrows to -2147483648, which differs from the
        // input, so it throws; values in int range come back unchanged.
        if ((long)((int)value) != value) {
            throw new ArithmeticException("Calculation overflows an int: " + value);
        }
        else {
            return (int)value;
        }
    }

    public static long multiplyLongExact(long x, long y) {
        // The shortcuts for 1 and 0 keep the division check below from running with y = 0.
        if (y == 1L) {
            return x;
        }
        else if (x == 1L) {
            return y;
        }
        else if (x != 0L && y != 0L) {
            long r = x * y;
            // r / y recovers x whenever no overflow occurred, except for Long.MIN_VALUE * -1,
            // whose product wraps to Long.MIN_VALUE and divides back to Long.MIN_VALUE, hence the
            // explicit sign-pair clauses.
            if (r / y != x || x == -9223372036854775808L && y == -1L || y == -9223372036854775808L && x == -1L) {
                throw new ArithmeticException("Multiplication overflows a long: " + x + " * " + y);
            }
            else {
                return r;
            }
        }
        else {
            return 0L;
        }
    }

    public static int addIntExact(int x, int y) {
        int r = x + y;
        // Same sign test as addLongExact on 32 bits: Integer.MAX_VALUE + 1 wraps to
        // Integer.MIN_VALUE and throws.
        if (((x ^ r) & (y ^ r)) >= 0) {
            return r;
        }
        else {
            throw new ArithmeticException("Addition overflows an int: " + x + " + " + y);
        }
    }
    /**
     * Java division truncates toward zero, which matches floor for non-negative x. For negative x
     * it raises x by one, divides, then subtracts one: x = -7, y = 2 gives -6 / 2 - 1 = -4, and x
     * = -6 gives -5 / 2 - 1 = -3.
     */
    public static long floorDiv(long x, long y) {
        if (x >= 0L) {
            return x / y;
        }
        else {
            x++;
            return x / y - 1L;
        }
    }

    public static long floorMod(long x, long y) {
        // Adding y lifts a negative remainder into range: x = -7, y = 3 gives -1 + 3 = 2, then 2 %
        // 3 = 2; for x = 7 the final % undoes the addition, 4 % 3 = 1.
        return (x % y + y) % y;
    }

    public static int floorModInt(long x, int y) {
        // Works in long because x is long, then narrows; for positive y the result lies from 0 to
        // y - 1 and fits an int. Example x = -10, y = 4: -2 + 4 = 2.
        long r = x % (long)y;
        return (int)((r + (long)y) % (long)y);
    }

    public static int floorMod(int x, int y) {
        // Same steps on ints: floorMod(-1, 5) gives -1 + 5 = 4, then 4 % 5 = 4.
        return (x % y + y) % y;
    }

    public static boolean canHandleIntent(@NonNull Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        else {
            // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach; a null intent gives false.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resInfo.size() > 0;
        }
    }

    public static void openUrl(@NonNull Context context, String url) {
        // Null or unrecognised URLs produce a toast instead of an exception; valid ones go to
        // openUri.
        if (URLUtil.isValidUrl(url)) {
            openUri(context, Uri.parse(url));
        }
        else {
            Toast.makeText(context, R.string.toast_invalid_link_url, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openUri(@NonNull Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (AppHelper.canHandleIntent(context, intent)) {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK or Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        }
        else {
            Toast.makeText(context, R.string.toast_no_viewer_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void dialPhone(@NonNull Context context, String phoneNumber) {
        // Uri.fromParts escapes the number as the scheme-specific part, so characters such as '#'
        // stay in the number. ACTION_DIAL only opens the dialer with the number filled in, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        if (AppHelper.canHandleIntent(context, intent)) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        }
        else {
            Toast.makeText(context, R.string.toast_no_telephony_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startWithTransition(Context context, Intent intent, List<Pair<View, String>> views) {
        // Does nothing when context or intent is null; -1 selects a plain start with no result
        // expected.
        if (context != null && intent != null) {
            startWithTransition(context, intent, -1, views);
        }
    }

    // a negative request code starts the activity without expecting a result
    public static void startWithTransition(@NonNull Context context, @NonNull Intent intent, int requestCode, List<Pair<View, String>> views) {
        // Scene transitions need an Activity; any other context starts the intent plainly, with no
        // options and its request code ignored.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            List<Pair<View, String>> pairs = new ArrayList<>();
            if (views != null && !views.isEmpty()) {
                pairs.addAll(views);
            }
            // Without shared views it still builds scene-transition options from the activity
            // alone, so window transitions still run.
            Bundle options = pairs.size() > 0 ? ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs.toArray(pairs.size() > 0 ? new Pair[pairs.size()] : null)).toBundle() : ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
            if (requestCode >= 0) {
                ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
            }
            else {
                ContextCompat.startActivity(activity, intent, options);
            }
        }
        else {
            ContextCompat.startActivity(context, intent, null);
        }
    }

    /**
     * Never returns null: a missing or undecryptable value, or a null parse result, yields a new
     * empty CarsOrder.
     */
    public static CarsOrder getCarsOrder() {
        String orderEncrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_carlist_order));
        CarsOrder carsOrder = null;
        if (!TextUtils.isEmpty(orderEncrypted)) {
            if (StringCrypto.isJson(orderEncrypted)) {
                carsOrder = Model.fromJson2(orderEncrypted, CarsOrder.class);
            }
            else {
                String orderJson = StringCrypto.decrypt(orderEncrypted);
                if (!TextUtils.isEmpty(orderJson)) {
                    carsOrder = Model.fromJson2(orderJson, CarsOrder.class);
                }
            }
        }
        return carsOrder == null ? new CarsOrder() : carsOrder;
    }

    public static List<String> getHolidays() {
        // Stored as plain JSON, so nothing is decrypted; the returned list is new and empty when
        // nothing is stored.
        List<String> list = new ArrayList<>();
        String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_holiday_list));
        if (!TextUtils.isEmpty(json)) {
            Holidays holidays = Model.fromJson2(json, Holidays.class);
            if (holidays != null && holidays.getDays() != null) {
                list.addAll(holidays.getDays());
            }
        }
        return list;
    }

    public static void saveHolidays(List<String> list) {
        // Writes unencrypted JSON to match getHolidays, storing whatever Model.toJson2 returns.
        String json = Model.toJson2(new Holidays(list), Holidays.class);
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_holiday_list)).set(json);
    }

    public static ScreenSet getLastScreen() {
        // Plain JSON; when nothing is stored or parsing returns null an empty ScreenSet is
        // returned, which ManualPageResolver reads through getSet.
        String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_last_screen));
        ScreenSet screenSet = null;
        if (!TextUtils.isEmpty(json)) {
            screenSet = Model.fromJson2(json, ScreenSet.class);
        }
        return screenSet == null ? new ScreenSet() : screenSet;
    }

    public static boolean isNotificationOn() {
        // Only the exact string "Y" counts as on; a missing value, "y" or anything else reads as
        // off.
        String value = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_notification_state));
        return "Y".equals(value);
    }

    public static List<SpotPopup> getSpotNoticePopups() {
        // Returns a new list, empty when nothing usable is stored.
        List<SpotPopup> popups = new ArrayList<>();
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_spot_notice_popup));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                SpotPopupList spotPopupList = Model.fromJson2(json, SpotPopupList.class);
                if (spotPopupList != null && spotPopupList.getList() != null) {
                    popups.addAll(spotPopupList.getList());
                }
            }
        }
        return popups;
    }

    public static Popup getNoticePopup() {
        // Never null: an empty Popup stands in when nothing usable is stored.
        Popup popup = null;
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_notice_popup));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                popup = Model.fromJson2(json, Popup.class);
            }
        }
        return (popup == null) ? new Popup() : popup;
    }

    public static void saveNoticePopup(Popup popup) {
        // An empty result from serializing or encrypting leaves the previous popup stored.
        String json = Model.toJson2(popup, Popup.class);
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_notice_popup)).set(encrypted);
    }

    public static List<Spot> getSpots() {
        // Returns a new list holding the stored spots, so callers may modify it without touching
        // storage; empty when nothing usable is stored.
        List<Spot> spots = new ArrayList<>();
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_spots));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                SpotList spotList = Model.fromJson2(json, SpotList.class);
                if (spotList != null && spotList.getSpots() != null) {
                    spots.addAll(spotList.getSpots());
                }
            }
        }
        return spots;
    }

    public static void saveSpots(List<Spot> spots) {
        // Wraps the list in SpotList so getSpots can parse it back as that type; empty output at
        // either step skips the write.
        String json = Model.toJson2(new SpotList(spots), SpotList.class);
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_spots)).set(encrypted);
    }

    public static List<CarModel> getCarModels() {
        // Same read steps as getSpots, parsing CarModelList under the car models key.
        List<CarModel> carModels = new ArrayList<>();
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_car_models));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                CarModelList modelList = Model.fromJson2(json, CarModelList.class);
                if (modelList != null && modelList.getModels() != null) {
                    carModels.addAll(modelList.getModels());
                }
            }
        }
        return carModels;
    }

    public static void saveCarModels(List<CarModel> carModels) {
        // Mirrors saveSpots with CarModelList, the type getCarModels parses.
        String json = Model.toJson2(new CarModelList(carModels), CarModelList.class);
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_car_models)).set(encrypted);
    }

    public static List<CreditCard> getCreditCards() {
        // Same read steps as getSpots, parsing CreditCardList under the cards key.
        List<CreditCard> cards = new ArrayList<>();
        String encrypted = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_cards));
        if (!TextUtils.isEmpty(encrypted)) {
            String json = StringCrypto.isJson(encrypted) ? encrypted : StringCrypto.decrypt(encrypted);
            if (!TextUtils.isEmpty(json)) {
                CreditCardList creditCardList = Model.fromJson2(json, CreditCardList.class);
                if (creditCardList != null && creditCardList.getCards() != null) {
                    cards.addAll(creditCardList.getCards());
                }
            }
        }
        return cards;
    }

    public static void saveCards(List<CreditCard> cards) {
        // Mirrors saveSpots with CreditCardList, the type getCreditCards parses.
        String json = Model.toJson2(new CreditCardList(cards), CreditCardList.class);
        if (TextUtils.isEmpty(json)) return;
        String encrypted = StringCrypto.encryptToHex(json);
        if (TextUtils.isEmpty(encrypted)) return;
        Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_cards)).set(encrypted);
    }

}
