/*
 * Runs three device checks from DeviceIDFHelper and treats the device as valid only if all three
 * return non-zero. It always records the check time, as a string of epoch milliseconds, in
 * PreferenceStore. When the device is not valid, it posts a SelectEvent(true) on the event bus.
 */
package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.event.bus.EventBus;
import app.event.bus.SelectEvent;
import app.prefs.PreferenceStore;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.utils.DeviceIDFHelper;

/**
 * 디바이스 검증 워커
 */
public class DeviceValidityWorker extends JobIntentService {

    /**
     * Work ids must stay unique per JobIntentService class; the other services here use 25 and
     * 221.
     */
    public static final int JOB_ID = 220;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, DeviceValidityWorker.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        final DeviceIDFHelper helper = new DeviceIDFHelper();
        // && short-circuits, so a zero from an earlier check skips the later checks.
        final boolean validDevice = helper.checkRooted1() != 0 && helper.checkRooted2() != 0 && helper.checkRooted3() != 0;

        final long currentTime = System.currentTimeMillis();
        // 체크한 시간 기록.
        PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_device_checked_time), String.valueOf(currentTime));

        // A valid device posts nothing; only the timestamp changes.
        if (!validDevice) {
            EventBus.instance.subject.onNext(new SelectEvent(true));
        }
    }
}
