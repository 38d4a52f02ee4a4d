/*
 * Turns an incoming link into an Intent. Links with the app's scheme are matched by host and path
 * prefix to an app screen, with extras naming a behavior and carrying ids parsed from the path;
 * any other scheme yields a plain view intent that carries the Uri as data. resolveIntent checks
 * path prefixes in a fixed order, so the first match decides the screen. Some branches read or
 * update the stored reservation or user through AppPreferences. Numeric segments go through
 * parseLongOrDefault, which yields -1 when a segment is missing or not a number.
 */
package app.async;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.common.constant.VerificationStatus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.control.reservation.unpaid.PayingUnpaidActivity;
import kr.co.priratra.neivee.control.share.ShareActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;

/**
 * Convert a given {@link Uri} to {@link Intent} for the target component. A Uri whose scheme is not
 * the app's own scheme is only set as the data of a view intent.
 */
public class UriRouter {
    /**
     * Receivers get the behavior extra as an ordinal, so reordering these constants or inserting
     * new ones changes what existing values mean.
     */
    public enum Behavior { DEFAULT, FINISH, HOME, CHECK, REMIND, RESERVATION, LICENSE, RETURN, MESSAGE, COUPON, WAITING, RETURN_NOTICE, REDIRECT_COUPON, REDIRECT_RESERVE, REDIRECT_INVITE, UNPAID }
    public static final String BEHAVIOR = "behavior";
    /**
     * Extra key for the flag set when the linked reservation is not the one stored locally.
     */
    public static final String CURRENTLY_INVALID = "currently";
    public static final String TRANSITION = "useTransition";
    public static Intent resolveIntent(Context context, Uri uri) {
        Intent intent = new Intent();
        // A null Uri yields an empty intent with no action, component or data.
        if (uri == null) return intent;
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String scheme = uri.getScheme();
        // The authority includes any user info and port, so the host checks below need the whole
        // authority to equal the resource text, ignoring case.
        String host = uri.getAuthority();
        String path = uri.getPath();
        // An app-scheme Uri with no path fails this test and ends in the else branch as a plain
        // view intent with the Uri as data.
        if (context.getString(R.string.url_scheme_app).equalsIgnoreCase(scheme) && path != null) {
            // Limiting the package keeps resolution inside this app, even when no branch below
            // sets a class.
            intent.setPackage(App.appContext.getPackageName());
            // A host matching neither the content resource nor the redirect resource leaves only
            // the action, category and package set.
            if (App.appContext.getString(R.string.url_host_content).equalsIgnoreCase(host)) {
                // Prefix checks are order-sensitive: a path matching an earlier prefix never
                // reaches the later ones.
                if (path.startsWith(context.getString(R.string.url_path_home))) {
                    intent.putExtra(BEHAVIOR, Behavior.HOME.ordinal());
                    intent.putExtra(TRANSITION, true);
                    intent.setClass(App.appContext, HomeActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                          | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                } else if (path.startsWith(context.getString(R.string.path_check_departure))
                        || path.startsWith(context.getString(R.string.path_return))) {
                    // Computed again because the combined condition above does not say which
                    // prefix matched; a path matching both prefixes is treated as a return.
                    boolean returns = path.startsWith(context.getString(R.string.path_return));
                    // The last segment is the reservation id; for example, a path ending in "/123"
                    // gives 123, while a non-numeric tail gives -1, which fails the id comparison
                    // below unless the stored id is also -1.
                    long reservationId = parseLongOrDefault(uri.getLastPathSegment());
                    if (returns) {
                        intent.putExtra("return_status", uri.getQueryParameter("return_status"));
                    } else {
                        intent.putExtra("check_departure", true);
                    }
                    Reservation reservation = AppPreferences.getReservation();
                    // The link acts only on the stored in-use reservation; a missing, incomplete
                    // or different reservation is flagged invalid and sent with FINISH instead of
                    // CHECK or RETURN.
                    if (reservation == null || reservation.isIncomplete() || reservation.id != reservationId) {
                        // is not inUse reservation
                        intent.putExtra(CURRENTLY_INVALID, true);
                        intent.putExtra(BEHAVIOR, Behavior.FINISH.ordinal());
                    } else if (!returns) {
                        intent.putExtra(BEHAVIOR, Behavior.CHECK.ordinal());
                    } else {
                        intent.putExtra(BEHAVIOR, Behavior.RETURN.ordinal());
                    }
                    intent.putExtra(TRANSITION, true);
                    intent.setClass(App.appContext, MobileControlActivity2.class);
                } else if (path.startsWith(context.getString(R.string.url_path_license))) {
                    // The LICENSE behavior is set even when no class is chosen below, as happens
                    // with an empty or unrecognised status.
                    intent.putExtra(BEHAVIOR, Behavior.LICENSE.ordinal());
                    String status = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(status)) {
                        // Only the accepted and rejected statuses pick a screen; any other status
                        // leaves the intent without a target class.
                        if (VerificationStatus.ACCEPTED.value.equals(status)) {
                            // an accepted license marks the user as verified
                            status = VerificationStatus.VERIFIED.value;
                            User user = AppPreferences.getUser();
                            if (user != null) {
                                user.license_status = status;
                                // Writing the user back lets later reads of the stored user see
                                // the new license status.
                                AppPreferences.saveUser(user);
                            }
                            intent.setClass(App.appContext, HomeActivity.class);
                        } else if (VerificationStatus.REJECTED.value.equals(status)) {
                            // force user to rejected state
                            status = VerificationStatus.REJECTED.value;
                            User user = AppPreferences.getUser();
                            if (user != null) {
                                user.license_status = status;
                                AppPreferences.saveUser(user);
                            }
                            intent.setClass(App.appContext, ProfileSettingsActivity.class);
                        }
                    }
                } else if (path.startsWith(context.getString(R.string.path_message))) {
                    long id = parseLongOrDefault(uri.getLastPathSegment());
                    intent.putExtra("reservation_id", id);
                    intent.putExtra(BEHAVIOR, Behavior.DEFAULT.ordinal());
                    intent.setClass(App.appContext, MessageActivity.class);
                } else if (path.contains(context.getString(R.string.path_waiting))) {
                    long id = parseLongOrDefault(uri.getLastPathSegment());
                    intent.putExtra("waiting_id", id);
                    intent.putExtra(BEHAVIOR, Behavior.WAITING.ordinal());
                    intent.putExtra("no_correction", true);
                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing ReservationActivity
                    // forward instead of stacking a new instance.
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    );
                    intent.setClass(App.appContext, ReservationActivity.class);
                } else if (path.startsWith(context.getString(R.string.path_remind_reserve))) {
                    long id = parseLongOrDefault(uri.getLastPathSegment());
                    intent.putExtra("reservation_id", id);
                    intent.putExtra(BEHAVIOR, Behavior.REMIND.ordinal());
                    intent.putExtra(TRANSITION, true);
                    // NEW_TASK allows the start from a non-activity context, and CLEAR_TOP removes
                    // activities above an existing detail screen.
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    intent.setClass(App.appContext, ReservationDetailActivity.class);
                } else if (path.startsWith(context.getString(R.string.path_coupon))
                        || path.startsWith(context.getString(R.string.path_coupon_ad))
                ) {
                    long id = parseLongOrDefault(uri.getLastPathSegment());
                    intent.putExtra("coupon_id", id);
                    // The flag is true only for the ad-coupon prefix; a path matching just the
                    // plain coupon prefix gets false.
                    intent.putExtra("ad_coupon", path.startsWith(context.getString(R.string.path_coupon_ad)));
                    intent.putExtra(BEHAVIOR, Behavior.COUPON.ordinal());
                    intent.putExtra(TRANSITION, true);
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                    intent.setClass(App.appContext, CouponsActivity.class);
                } else if (path.startsWith(context.getString(R.string.path_unpaid))) {
                    intent.putExtra(BEHAVIOR, Behavior.UNPAID.ordinal());
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    intent.setClass(App.appContext, PayingUnpaidActivity.class);
                } else if(path.startsWith(context.getString(R.string.url_path_mobilekey))) {
                    intent.setClass(App.appContext, MobileControlActivity2.class);
                } else if(path.startsWith(context.getString(R.string.url_path_intro))) {
                    intent.setClass(App.appContext, IntroActivity2.class);
                } else {
                    // the path holds the spot id at segment 1 and the car id at segment 3
                    String return_pattern = context.getString(R.string.path_return_notification);
                    // matches() anchors both ends, so the whole path must fit the resource
                    // pattern; DOTALL lets "." also match line breaks.
                    Pattern pattern = Pattern.compile(return_pattern, Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(path);
                    if(matcher.matches()) {
                        // Segments are counted from zero, without the leading slash; for example,
                        // /a/7/b/9 gives spot 7 and car 9. The pattern must ensure at least four
                        // segments, otherwise get(3) throws.
                        List<String> segments = uri.getPathSegments();
                        long spotId = parseLongOrDefault(segments.get(1));
                        long carId = parseLongOrDefault(segments.get(3));
                        intent.putExtra("spot_id", spotId);
                        intent.putExtra("car_id", carId);
                        intent.putExtra(BEHAVIOR, Behavior.RETURN_NOTICE.ordinal());
                        intent.setFlags(
                                  Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        );
                        intent.setClass(App.appContext, ReservationActivity.class);
                    }
                }
            }else if(App.appContext.getString(R.string.url_redirect).equalsIgnoreCase(host)){
                // The redirect host has coupon, booking and invite prefixes; any other path leaves
                // the intent without a class.
                if(path.startsWith(context.getString(R.string.path_redirect_coupon))) {
                    intent.putExtra(BEHAVIOR, Behavior.REDIRECT_COUPON.ordinal());
                    intent.putExtra(TRANSITION, true);
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                    intent.setClass(App.appContext, CouponsActivity.class);
                }else if(path.startsWith(context.getString(R.string.path_redirect_book))) {
                    long id = parseLongOrDefault(uri.getLastPathSegment());
                    // A missing spot_id query parameter and a non-numeric one both give -1.
                    String spot_id = uri.getQueryParameter("spot_id");
                    intent.putExtra("car_id", id);
                    intent.putExtra("spot_id", spot_id != null ? parseLongOrDefault(spot_id) : -1L);
                    intent.putExtra(BEHAVIOR, Behavior.REDIRECT_RESERVE.ordinal());
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    );
                    intent.setClass(App.appContext, ReservationActivity.class);
                }else if(path.startsWith(context.getString(R.string.path_redirect_invite))) {
                    intent.putExtra(BEHAVIOR, Behavior.REDIRECT_INVITE.ordinal());
                    intent.putExtra(TRANSITION, true);
                    intent.setFlags(
                              Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                    intent.setClass(App.appContext, ShareActivity.class);
                }
            }
        } else {
            intent.setData(uri);
        }
        return intent;
    }
    /**
     * Every exception is caught, so null, empty, decimal or out-of-range text all return -1; a
     * real "-1" cannot be told apart from a failure.
     */
    public static long parseLongOrDefault(String str) {
        long l = -1;
        try {
            l = Long.parseLong(str);
        } catch (Exception ignored) { }
        return l;
    }
}
