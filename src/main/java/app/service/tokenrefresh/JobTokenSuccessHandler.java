/*
 * After a successful token refresh for the refreshing job, stores the new Firebase token and the
 * refresh time, then tells the job's owner that the pending job is finished.
 */
package app.service.tokenrefresh;

import app.async.AppPreferences;
import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.service.FirebaseTokenRefreshingJob;

public class JobTokenSuccessHandler extends SuccessCallback {

    public final FirebaseTokenRefreshingJob.JobRefreshHandler job;

    public JobTokenSuccessHandler(FirebaseTokenRefreshingJob.JobRefreshHandler job, String fbToken) {
        super(fbToken);
        this.job = job;
    }

    @Override
    public void handleSuccess(Object data) {
        // The data is cast to String, so a value of any other type fails here with a
        // ClassCastException.
        String fbToken = (String) data;

        AppPreferences.extendFbExpire(System.currentTimeMillis());
        AppPreferences.updateFirebaseToken(fbToken);
        job.outer.jobFinished(job.pendingJob, false);
    }
}
