/*
 * Routes notification broadcasts to the running PinnedWidgetThread, found by scanning live threads
 * for the service's simple name. A dismiss interrupts the thread, which ends its loop. A
 * command-done broadcast writes the result into both views, re-posts, and two seconds later clears
 * the result text through pushState. Any other action that carries a non-empty trip id is passed
 * to handleLockAction with the expand flag.
 */
package kr.co.priratra.neivee.control.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import app.common.constant.KeyCommand;
import app.common.constant.Reserved;

import kr.co.priratra.neivee.R;

public class WidgetJobResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            String action = intent.getAction();
            if (context.getString(R.string.intent_action_notification_dismiss).equals(action)) {
                // Wakes the loop's sleep, whose InterruptedException path stops and releases it.
                Thread thread = findWidgetThread();
                if (thread != null) {
                    thread.interrupt();
                }
            } else if (context.getString(R.string.intent_action_widget_command_done).equals(action)) {
                Thread thread = findWidgetThread();
                PinnedWidgetJobService.PinnedWidgetThread widgetThread = null;
                // Checks the type, since another thread could share the name; null when no thread
                // matched.
                if (thread instanceof PinnedWidgetJobService.PinnedWidgetThread) {
                    widgetThread = (PinnedWidgetJobService.PinnedWidgetThread) thread;
                }
                if (widgetThread != null) {
                    KeyCommand command = (KeyCommand) intent.getSerializableExtra(KeyCommand.class.getSimpleName());
                    // A missing extra counts as completed.
                    boolean completed = intent.getBooleanExtra(PinnedWidgetJobService.COMMAND_RESULT, true);
                    if (widgetThread.outer.bigNotification != null) {
                        // Marks the command as no longer in progress, with its outcome.
                        widgetThread.outer.bigNotification.updateCommandState(command, false, completed);
                    }
                    if (widgetThread.outer.smallNotification != null) {
                        widgetThread.outer.smallNotification.updateCommandState(command, false, completed);
                    }
                    widgetThread.outer.refreshNotification();
                    final PinnedWidgetJobService.PinnedWidgetThread finalWidgetThread = widgetThread;
                    // new Handler() uses the looper of the thread running onReceive, so pushState
                    // runs there after 2000 ms.
                    new Handler()
                            .postDelayed(finalWidgetThread::pushState, 2000);
                }
            } else {
                // The rest of actions is commands.
                if (!TextUtils.isEmpty(intent.getStringExtra(Reserved.class.getName()))) {
                    Thread thread = findWidgetThread();
                    PinnedWidgetJobService.PinnedWidgetThread widgetThread = null;
                    if (thread instanceof PinnedWidgetJobService.PinnedWidgetThread) {
                        widgetThread = (PinnedWidgetJobService.PinnedWidgetThread) thread;
                    }
                    if (widgetThread != null) {
                        String commandAction = intent.getAction();
                        // true targets the expanded view; missing means the collapsed one.
                        boolean expand = intent.getBooleanExtra("expand", false);
                        widgetThread.outer.handleLockAction(commandAction, expand);
                    }
                }
            }
        }
    }

    /**
     * Returns the first live thread whose name matches the service's simple name, or null when
     * none does.
     */
    public final Thread findWidgetThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(PinnedWidgetJobService.class.getSimpleName())) {
                 return thread;
            }
        }
        return null;
    }
}
