/*
 * Runs device unregistration on a dedicated handler thread. Each work item cancels any pending
 * refresh message and in-flight request, then posts one MSG_REFRESH. Handling it deletes the
 * Firebase instance id and, if a complete device record is stored, asks the server to delete that
 * device. When that request ends in success or error, or when no usable device is stored, the
 * worker quits its looper and stops the service. pendingDisposable, volatile because the job
 * thread and the handler thread both read it, is the handle for cancelling the request.
 */
package kr.co.priratra.neivee.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.phrase.Phrase;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.async.AppHelper;
import app.network.api.ApiClient;

import java.io.IOException;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.AppDevice;

public class FcmRegisterService extends JobIntentService {
  /**
   * Passed to enqueueWork; JobIntentService needs the same id on every enqueue for this class.
   */
  public static final int JOB_ID = 23;
  public static final int MSG_REFRESH = 1;

  public MessageHandler handler;

  @Override
  public void onCreate() {
    super.onCreate();
    // Created in onCreate so the handler exists before the first onHandleWork call.
    HandlerThread thread = new HandlerThread(FcmRegisterService.class.getName(), Thread.MAX_PRIORITY);
    thread.start();
    Looper looper = thread.getLooper();
    handler = new MessageHandler(looper);
  }

  @Override
  public void onHandleWork(@NonNull Intent intent) {
    // Drops a refresh that has not run yet, so back-to-back work items end in a single refresh.
    handler.removeMessages(MSG_REFRESH);

    Disposable disposable = handler.pendingDisposable;
    if (disposable != null) {
      disposable.dispose();
    }

    // sendMessage returns false once the looper has quit, for example after stopWorker; a fresh
    // thread and handler are then created and the message goes to them.
    if (!handler.sendMessage(handler.obtainMessage(MSG_REFRESH))) {
      HandlerThread thread = new HandlerThread(FcmRegisterService.class.getName(), Thread.MAX_PRIORITY);
      thread.start();
      handler = new MessageHandler(thread.getLooper());
      handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }
  }

  public static void enqueue(Context context, Intent work) {
    enqueueWork(context, FcmRegisterService.class, JOB_ID, work);
  }

  public final void deleteTokenAndStop() {
    FirebaseInstanceId.getInstance().getInstanceId();
    stopWorker();
  }

  public final void stopWorker() {
    if (handler != null) {
      // Quitting ends the handler thread, so later sends to this handler fail, which onHandleWork
      // detects.
      handler.getLooper().quit();

      Disposable disposable = handler.pendingDisposable;
      if (disposable != null) {
        disposable.dispose();
      }
    }

    stopSelf();
  }

  public final class MessageHandler extends Handler {
    public volatile Disposable pendingDisposable;

    public MessageHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_REFRESH:
          try {
            // deleteInstanceId blocks, so it runs on the handler thread; an IOException is only
            // printed, and the device deletion still proceeds.
            FirebaseInstanceId.getInstance().deleteInstanceId();
          } catch (IOException e) {
            e.printStackTrace();
          }

          AppDevice device = AppHelper.getDevice();
          // With no device or an incomplete record there is nothing to delete on the server, so
          // the worker stops at once.
          if (device == null || device.isIncomplete()) {
            deleteTokenAndStop();
            return;
          }

          Completable completable = ApiClient.getInstance().deleteDevice(device.id);
          if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
          }

          // doOnTerminate calls deleteTokenAndStop after success or error alike, so every request
          // ends the worker.
          pendingDisposable = completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.from(getLooper()))
                .subscribeOn(Schedulers.io())
                .doOnTerminate(FcmRegisterService.this::deleteTokenAndStop)
                .subscribe(() -> {

                }, (error) -> {
                  // Failures go to Crashlytics as a formatted message with the error text under
                  // the report key.
                  if (error != null) {
                    CharSequence text = Phrase
                        .from(App.appContext, R.string.report_err_refresh_fcm_device)
                        .put(App.appContext.getString(R.string.report_key_msg), error.toString())
                        .format();
                    Crashlytics.logException(new Exception(text.toString()));
                  }
                });
          break;
        default:
          // Any other message code stops the worker.
          stopWorker();
      }
    }
  }
}
