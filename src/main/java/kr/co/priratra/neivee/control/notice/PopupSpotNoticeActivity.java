/*
 * A notice popup tied to one spot: the spot id, version and name come from the intent, and the
 * name goes into the toolbar title. Links opened from the page pass through prepareIntent, which
 * adds car and spot ids to booking redirects. Marking read keeps one record per spot in a list.
 * The list is serialized to JSON, encrypted to hex and stored under the spot notice preference
 * key, instead of the single record the parent saves.
 */
package kr.co.priratra.neivee.control.notice;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;

import app.prefs.Prefs;
import app.async.AppHelper;
import app.async.StringCrypto;
import web.view.IntentInterceptor;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.SpotPopup;
import kr.co.priratra.neivee.models.SpotPopupList;

public class PopupSpotNoticeActivity extends PopupNoticeActivity implements IntentInterceptor {

    /**
     * Spot this popup belongs to; it is 0 when the intent carries no "spot_id".
     */
    public long spotId = 0L;

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            spotId = intent.getLongExtra("spot_id", 0);
            setVersion(intent.getIntExtra("version", 0));
            String name = intent.getStringExtra("spot_name");
            // Skips an empty name and the literal text "null", so the title never starts with
            // "null".
            if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
                if (getSupportActionBar() != null) {
                    // For a name "A", the title is "A", a space, then the title_notices string.
                    getSupportActionBar().setTitle(
                            new StringBuilder()
                                    .append(name)
                                    .append(" ")
                                    .append(getString(R.string.title_notices))
                                    .toString()
                    );
                }
            }
        }
    }

    @Override
    public Intent prepareIntent(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // Only URIs whose authority matches the redirect host and whose path starts with the
            // booking path get extras. Any other intent is returned unchanged.
            if (getString(R.string.url_redirect).equals(uri.getAuthority())) {
                String path = uri.getPath();
                if (path != null && path.startsWith(getString(R.string.path_redirect_book))) {
                    // The value stays -1 when the last path segment is missing or is not a number.
                    // A segment "42" gives car_id 42.
                    long carId = -1;
                    String lastSegment = uri.getLastPathSegment();
                    if (lastSegment != null) {
                        try {
                            carId = Long.parseLong(lastSegment);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                    intent.putExtra("car_id", carId);
                    intent.putExtra("spot_id", this.spotId);
                }
            }
        }
        return intent;
    }

    @Override
    public void markRead(boolean neverShow) {
        // The version is stored whether or not neverShow is set; the never_show flag records the
        // choice separately.
        SpotPopup noticePopup = new SpotPopup();
        noticePopup.spot_id = spotId;
        noticePopup.version = getVersion();
        noticePopup.never_show = neverShow;
        boolean updated = false;
        List<SpotPopup> popups = AppHelper.getSpotNoticePopups();
        // Updates the first record with the same spot id in place and stops there. A spot with no
        // record is appended instead.
        for (SpotPopup each : popups) {
            if (each.spot_id == noticePopup.spot_id) {
                updated = true;
                each.updateFrom(noticePopup);
                break;
            }
        }
        if (!updated) {
            popups.add(noticePopup);
        }
        String valueJson = Model.toJson2(new SpotPopupList(popups), SpotPopupList.class);
        // Writes happen only when both the JSON and its encrypted form are non-empty, so a failed
        // conversion leaves the stored list as it was.
        if (!TextUtils.isEmpty(valueJson)) {
            String cipher = StringCrypto.encryptToHex(valueJson);
            if (!TextUtils.isEmpty(cipher)) {
                Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_spot_notice_popup)).set(cipher);
            }
        }
    }
}
