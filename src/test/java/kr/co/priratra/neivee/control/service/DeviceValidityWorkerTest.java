/*
 * Tests the device check job. When the app reaches the foreground the check is queued. Run on a
 * device whose build tags include test-keys, it makes the open screen show a warning whose button
 * signs the user out and closes the screen. A device that passes is expected to be recorded, so
 * that an immediate second foreground queues nothing.
 */
package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.home.HomeActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DeviceValidityWorkerTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void onARootedDeviceTheOpenScreenWarnsAndSignsOut() {
        rule.signIn();
        HomeActivity home = AppRule.launch(HomeActivity.class);
        // Adding test-keys to the build tags is what makes the check fail in this test.
        ShadowBuild.setTags("release-keys,test-keys");

        // The app comes to the foreground: the check is queued, and the system runs it.
        App.lifecycleObserver.onResume(ProcessLifecycleOwner.get());
        JobScheduler jobs = rule.app.getSystemService(JobScheduler.class);
        assertEquals(DeviceValidityWorker.class.getName(), jobs.getPendingJob(DeviceValidityWorker.JOB_ID).getService().getClassName());
        // The scheduler only holds the pending job, so the test runs the service itself, the way
        // the system would.
        Robolectric.setupService(DeviceValidityWorker.class).onHandleWork(new Intent());
        AppRule.idle();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rule.app.getString(R.string.alert_rooted_device), AppRule.dialogMessage(alert));
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The test waits for the screen to finish, then expects the stored auth to be gone.
        AppRule.await(home::isFinishing);
        assertNull(AppPreferences.getAuth());
    }

    @Test
    public void aCleanDeviceIsRecordedAndNotCheckedAgainWithinAMinute() {
        rule.signIn();
        HomeActivity home = AppRule.launch(HomeActivity.class);

        // Running the check once with the default tags records a pass; the resume right after
        // falls within the minute and is expected to queue nothing and show no dialog.
        Robolectric.setupService(DeviceValidityWorker.class).onHandleWork(new Intent());
        AppRule.idle();
        App.lifecycleObserver.onResume(ProcessLifecycleOwner.get());

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(rule.app.getSystemService(JobScheduler.class).getPendingJob(DeviceValidityWorker.JOB_ID));
        assertFalse(home.isFinishing());
    }
}
