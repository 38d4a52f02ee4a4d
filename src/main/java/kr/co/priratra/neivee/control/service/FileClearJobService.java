/*
 * The work type in the intent selects clearing the images directory, deleting an explicit list of
 * paths, or both. onHandleWork packs the type and path list into a Message and calls handleMessage
 * directly. The deletion therefore runs synchronously on the thread that calls onHandleWork. A
 * background HandlerThread is started in onCreate to back the handler, and its looper is quit in
 * onDestroy.
 */
package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.ui2.AppFileUtils;

import java.io.File;
import java.util.ArrayList;

import kr.co.priratra.neivee.control.App;

/**
 * Deletes image files before each work item completes. The work type selects base clearing,
 * listed paths, or both.
 */
public class FileClearJobService extends JobIntentService {

    /**
     * Values read from the WORK_TYPE extra; type 0 (all) is also the default when the extra is
     * absent.
     */
    public static final int TYPE_ALL_DELETION = 0;
    public static final int TYPE_BASE_DELETION = 1;
    public static final int TYPE_LOCAL_DELETION = 2;

    public static final int JOB_ID = 25;
    public static final String WORK_TYPE = "workType";
    /**
     * Intent key for an ArrayList of String paths used by the listed-path deletion.
     */
    public static final String EXTRA = "extraUnused";

    public WorkHandler workHandler;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, FileClearJobService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each service instance creates one thread here. Its looper is quit when the service
        // is destroyed.
        final HandlerThread thread = new HandlerThread(FileClearJobService.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper workerLooper = thread.getLooper();
        workHandler = new WorkHandler(workerLooper);
    }

    @Override
    public void onDestroy() {
        // Ends the HandlerThread started in onCreate; without this each service instance would
        // leave a thread behind.
        workHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        final Message message = workHandler.obtainMessage();
        // A missing WORK_TYPE reads as 0, so an intent without it performs both kinds of deletion.
        message.arg2 = intent.getIntExtra(WORK_TYPE, 0);
        // May be null when the extra is absent; deleteFilesFromList then does nothing.
        message.obj = intent.getStringArrayListExtra(EXTRA);

        // Handles the message directly, so deletion finishes before onHandleWork returns.
        workHandler.handleMessage(message);
    }

    public final class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown types delete nothing.
            switch (msg.arg2) {
                case TYPE_ALL_DELETION:
                    runClearAll(FileClearJobService.this);
                    deleteListedFiles(FileClearJobService.this, msg.obj);
                    break;

                case TYPE_BASE_DELETION:
                    runClearAll(FileClearJobService.this);
                    break;

                case TYPE_LOCAL_DELETION:
                    deleteListedFiles(FileClearJobService.this, msg.obj);
                    break;
            }

        }
    }

    /**
     * Despite the name, this only removes files that deleteRecursively accepts, and directories
     * themselves are never deleted.
     */
    public final void clearAllFiles() {
        final File rootDir = AppFileUtils.getImagesDir(App.appContext);
        deleteRecursively(rootDir);
    }

    public final void deleteFilesFromList(Object list) {
        // instanceof is false for null and for other types, so those inputs are ignored.
        if (list instanceof ArrayList) {
            final ArrayList<String> filePaths = (ArrayList<String>) list;

            if (!filePaths.isEmpty()) {
                for (String path : filePaths) {
                    // Null or empty entries are skipped, and a failed delete is not reported.
                    if (!TextUtils.isEmpty(path)) {
                        //noinspection ResultOfMethodCallIgnored
                        new File(path).delete();
                    }
                }
            }
        }
    }

    public final void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            final File[] items = file.listFiles();

            // listFiles returns null when the directory cannot be read, and that subtree is then
            // skipped.
            if (items == null) {
                return;
            }

            for (File item : items) {
                deleteRecursively(item);
            }

        } else {
            // Example: "copy_1.jpg" is deleted at any size, an empty "a.jpg" is deleted, and a
            // 10-byte "a.jpg" is kept.
            if (file.length() == 0L || file.getName().startsWith("copy")) {
                file.delete();
            }
        }
    }

    /**
     * Static wrapper that lets the handler's switch call into the service instance.
     */
    public static void runClearAll(FileClearJobService service) {
        service.clearAllFiles();
    }

    public static void deleteListedFiles(FileClearJobService service, Object files) {
        service.deleteFilesFromList(files);
    }

}
