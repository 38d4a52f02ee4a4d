/*
 * Runs the app's background job services directly, with the kinds of intents the screens build,
 * and checks what each one does. The jobs covered delete files, queue jobs on sign-out, cancel
 * message pushes, cancel a reservation and report a screen mode. Several services work on their
 * own handler thread. Those tests wait for that thread to stop before asserting, so they do not
 * read results before the work has run.
 */
package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.ui2.AppFileUtils;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.gcm.MessagingService;
import kr.co.priratra.neivee.models.Bill;
import kr.co.priratra.neivee.models.Product;
import testing.AppRule;

/** The jobs the screens hand work to, run with the intents those screens build. */
@RunWith(RobolectricTestRunner.class)
public class CleanupJobsTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Writes size zero bytes, so files of any size, including empty ones, can be made.
     */
    private static File file(File dir, String name, int size) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void theFileJobDeletesThePickersCopiesAndTheListedFiles() throws IOException {
        File images = AppFileUtils.getImagesDir(rule.app);
        // The copy_ file and the empty photo_ file are expected to be deleted, while the profile_
        // file must survive.
        File copy = file(images, "copy_1.jpg", 10), empty = file(images, "photo_2.jpg", 0), kept = file(images, "profile_3.jpg", 10);
        File listed = file(rule.app.getCacheDir(), "capture.jpg", 10);
        // The listed file lives in the cache dir, outside the images dir, so only its path in the
        // EXTRA list leads to its deletion.
        Intent work = new Intent().putStringArrayListExtra(FileClearJobService.EXTRA, new ArrayList<>(Arrays.asList(listed.getPath())));
        FileClearJobService service = Robolectric.setupService(FileClearJobService.class);

        service.onHandleWork(work);
        service.onDestroy();
        // The check passes only once the work handler's thread has stopped after onDestroy, so the
        // existence checks run after the deletions.
        AppRule.await(() -> !service.workHandler.getLooper().getThread().isAlive());

        assertFalse(copy.exists() || empty.exists() || listed.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void signingOutQueuesTheInstanceIdClearJob() {
        rule.signIn();
        // The app came to the foreground, which queues the device check.
        App.lifecycleObserver.onResume(ProcessLifecycleOwner.get());

        // Signing out should leave two pending jobs: the instance-id clear job from the logout and
        // the device check queued by the resume above.
        AppPreferences.logout();

        JobScheduler jobs = rule.app.getSystemService(JobScheduler.class);
        assertEquals(FirebaseInstIdClearJob.class.getName(), jobs.getPendingJob(FirebaseInstIdClearJob.JOB_ID).getService().getClassName());
        assertEquals(DeviceValidityWorker.class.getName(), jobs.getPendingJob(DeviceValidityWorker.JOB_ID).getService().getClassName());
    }

    @Test
    public void openingTheMessagesCancelsOnlyTheMessagePushes() {
        MessagingService messaging = Robolectric.setupService(MessagingService.class);
        // Each push uses its category as its tag, so the two can be looked up separately
        // afterwards.
        for (String category : new String[] {"msg", "check"}) {
            Bundle data = new Bundle();
            data.putString("tag", category);
            data.putString("category", category);
            data.putString("body", "About your rental");
            messaging.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager manager = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Passing MSG as the ID is expected to remove the "msg" push and leave "check".
        Robolectric.setupService(PushCancelingJob.class).onHandleWork(new Intent().putExtra(PushCancelingJob.ID, PushCancelingJob.MSG));

        assertNull(shadowOf(manager).getNotification("msg", 2034));
        assertNotNull(shadowOf(manager).getNotification("check", 2034));
    }

    @Test
    public void theReservationOfAFailedBillIsCanceledInTheBackground() {
        rule.signIn();
        // Rounds the current time down to the hour and adds 72 hours; for example, 10:25 gives
        // 10:00 three days later, and the product then spans 7,200,000 ms (two hours) from there.
        long start = (System.currentTimeMillis() / 3_600_000 + 72) * 3_600_000;
        Product product = ApiClient.getInstance().getCarProduct(2, String.valueOf(start), String.valueOf(start + 7_200_000)).blockingFirst();
        // Creating the bill yields the reservation whose id the job is handed; the bill is never
        // paid, as after a failed payment.
        Bill bill = ApiClient.getInstance().createBill(product.pkey).blockingFirst();
        ReservationCancelingJob service = Robolectric.setupService(ReservationCancelingJob.class);

        service.onHandleWork(new Intent().putExtra("reservation_id", bill.reservation.id));
        service.onDestroy();
        AppRule.await(() -> !service.cancelHandler.getLooper().getThread().isAlive());

        assertEquals("canceled", ApiClient.getInstance().getReservation(bill.reservation.id).blockingFirst().status_str);
    }

    @Test
    public void theSignedInUsersListModeIsReported() throws Exception {
        rule.signIn();
        ScreenStatJob service = Robolectric.setupService(ScreenStatJob.class);

        // The user id is sent as a long (1L), and the report is looked up below under that same
        // Long key.
        service.onHandleWork(new Intent().putExtra("user_id", 1L).putExtra("mode", "list"));
        AppRule.await(() -> !service.statHandler.getLooper().getThread().isAlive());

        assertEquals("list", field(((Map<?, ?>) field(rule.backend(), "users")).get(1L), "screenMode"));
    }

    /** The backend stand-in keeps what the app reports where no call reads it back. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones; setAccessible allows a private field to be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
