/*
 * Holds path segment and query parameter names for app links, and builds Uri objects for three
 * hosts whose names come from string resources: a content host whose scheme is also read from
 * resources, a web host and a verification host, the last two fixed to https. termsUri and
 * verifyUri each start from a fresh builder and add a path. Each builder reads resources through
 * the static App.appContext, so it must be set before any method here is called.
 */
package app.common.constant;

import android.content.res.Resources;
import android.net.Uri;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

/**
 * Deep link url
 * Generic utilities for Uri and Web UI for the app
 */
public class DeepLinkUrls {

    public static final String PATH_BANNER = "banner";
    public static final String PATH_LOCATION = "location";
    public static final String PATH_RECEIPT = "receipt";
    public static final String PATH_LICENSE = "license";
    public static final String PATH_SETTINGS = "settings";	//settings
    public static final String PATH_MESSAGE = "message";	//msg
    public static final String PATH_MOBILEKEY = "mobilekey";
    public static final String PATH_HOME = "home";          //page home
    public static final String PATH_NOTICE = "notice";      //notice
    /**
     * Contains slashes, so it needs appendEncodedPath; appendPath would encode each slash as %2F
     * and yield a single segment. The same holds for the manual, waiting and reservation-detail
     * paths.
     */
    public static final String PATH_FAQ = "faq/html/faq.home.html";        //faq
    public static final String PATH_SYS_MANUAL = "manual/system_manual";    //manuals
    public static final String PATH_TERMS = "terms";
    public static final String PATH_WAITING = "reservation/waiting";
    public static final String PATH_INTRO = "intro";
    public static final String PATH_EVENT = "event";
    public static final String PATH_RESERVATION = "reservation";
    public static final String PATH_RESERVATION_DETAIL = "remind/reservation";

    public static final String PARAM_CAR_ID = "car_id";
    public static final String PARAM_CAR_IDS = "car_ids";
    public static final String PARAM_CAR_MODELS = "car_models";
    public static final String PARAM_CAR_TYPES = "car_types";
    public static final String PARAM_SPOT_ID = "spot_id";
    public static final String PARAM_SPOT_NAME = "spot_name";
    public static final String PARAM_MODEL_NAME = "model_name";
    public static final String PARAM_KEY_STATUS = "key_status";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_URL = "url";
    public static final String PARAM_LINK = "link";
    public static final String PARAM_START = "start_date";
    public static final String PARAM_END = "end_date";
    public static final String PARAM_RENTER_NAME = "renter_name";
    public static final String PARAM_INVITE_ID = "inviteID";
    public static final String PARAM_HTML = "html";

    /**
     * Android 용 Content {@link android.net.Uri} builder
     *
     * @return Content uri builder
     */
    public static Uri.Builder contentUriBuilder() {
        final Resources resources = App.appContext.getResources();

        // A fresh builder is returned on every call, so appending to it never changes a later
        // result.
        return new Uri.Builder()
                .scheme(resources.getString(R.string.url_scheme_app))
                .authority(resources.getString(R.string.url_host_content));

    }

    /**
     * 홈페이지 운영용 Uri builder
     *
     * @return web URI builder
     */
    public static Uri.Builder webUriBuilder() {
        final Resources resources = App.appContext.getResources();

        return new Uri.Builder()
                .scheme("https")
                .authority(resources.getString(R.string.url_host_web));
    }

    /**
     * 웹 이용약관에 대한 Uri
     */
    public static Uri termsUri(String terms) {
        // appendPath percent-encodes terms, so a value like "a/b" stays one segment and gives the
        // path /terms/a%2Fb.
        return webUriBuilder()
                .appendPath(PATH_TERMS)
                .appendPath(terms)
                .build();
    }

    /**
     * 인증 서버에 대한 Uri Builder
     *
     * @return {@link android.net.Uri} builder
     */
    public static Uri.Builder verifyUriBuilder() {
        final Resources resources = App.appContext.getResources();

        // Same pattern as the web builder, but the host is read from its own resource.
        return new Uri.Builder()
                .scheme("https")
                .authority(resources.getString(R.string.url_host_verify));
    }

    public static Uri verifyUri(String image) {
        // image is appended as already-encoded text, so slashes in it split it into segments and
        // any percent escapes are kept as they are.
        return verifyUriBuilder()
                .appendEncodedPath(image)
                .build()
                ;
    }
}
