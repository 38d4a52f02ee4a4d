/*
 * Deletes the Firebase instance ID on the JobIntentService background thread, which matters
 * because the call blocks. An IOException is printed and swallowed, so the work item still
 * completes normally.
 */
package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FirebaseInstIdClearJob extends JobIntentService {

    /**
     * Distinct from the ids 220 and 25 used by the other JobIntentService classes here.
     */
    public static final int JOB_ID = 221;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, FirebaseInstIdClearJob.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
