package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.async.AppHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotPopup;

/**
 * Decides on the main thread whether to show a spot's notice popup. A spot-check message carries a
 * spot id, which is looked up in the cached spots. If the spot's notice is enabled, has a url, and
 * has not been suppressed or already seen at this version, a popup message is scheduled one second
 * later. The popup reaches HomeActivity.showSpotNotice only if the activity, held through a weak
 * reference, is still alive.
 */
public class HomeMessageHandler extends Handler {
    public static final int MESSAGE_SPOT_POPUP = 53;
    public static final int MESSAGE_SPOT_CHECK = 43;

    public final WeakReference<HomeActivity> activityRef;

    public HomeMessageHandler(HomeActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_SPOT_CHECK: {
                long spotId = msg.getData().getLong("spot_id", 0);
                List<Spot> spots = AppHelper.getSpots();
                // Ids of zero or less stop here, including a missing spot_id, which defaults to 0.
                if (spotId <= 0) return;

                Spot spot = null;
                for (Spot item : spots) {
                    if (item.id == spotId) {
                        spot = item;
                        break;
                    }
                }

                if (spot != null && spot.notice_enabled && !TextUtils.isEmpty(spot.notice_url)) {
                    List<SpotPopup> popups = AppHelper.getSpotNoticePopups();
                    SpotPopup existingPopup = null;

                    for (SpotPopup popup : popups) {
                        if (popup.spot_id == spotId) {
                            existingPopup = popup;
                            break;
                        }
                    }

                    // The notice shows when there is no stored record for the spot, or when the
                    // record is not never-show and the spot's version is newer. For example,
                    // stored version 3 with notice_version 4 shows the notice, but notice_version
                    // 3 does not.
                    boolean showNotice = !(existingPopup != null && (existingPopup.never_show || spot.notice_version <= existingPopup.version));
                    if (showNotice) {
                        // Pending popups are removed first, so a burst of spot checks leaves only
                        // the latest popup queued.
                        removeMessages(MESSAGE_SPOT_POPUP);
                        Message popupMsg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", spot.notice_url);
                        bundle.putString("name", spot.name);
                        // showSpotNotice reads the url, name, id and version from this bundle.
                        bundle.putLong("id", spotId);
                        bundle.putInt("version", spot.notice_version);
                        popupMsg.what = MESSAGE_SPOT_POPUP;
                        popupMsg.setData(bundle);
                        sendMessageDelayed(popupMsg, 1000);
                    }
                }
                break;
            }
            case MESSAGE_SPOT_POPUP: {
                HomeActivity activity = activityRef.get();
                if (activity != null) activity.showSpotNotice(msg);
                break;
            }
        }
    }
}
