/*
 * Builds toasts from a custom layout and keeps them from stacking: show cancels the toast of the
 * previously shown wrapper, held in a static field, before showing its own. showToast moves calls
 * made from a Service onto the main looper and uses the application context there.
 */
package app.ui2;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import kr.co.priratra.neivee.R;

public class ToastWrapper {
    public Toast toast;
    public volatile static ToastWrapper currentToast;

    public ToastWrapper(@NonNull Toast toast) {
        this.toast = toast;
    }

    public static ToastWrapper createToast(@NonNull Context context, @NonNull CharSequence message, boolean longType, int duration) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast_base, null);
        TextView messageView = toastView.findViewById(com.airbnb.lottie.R.id.message);
        messageView.setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        if(longType) {
            // longType only centers the toast. How long it stays comes from the duration argument.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setView(toastView);
        return new ToastWrapper(toast);
    }

    public static void showToast(@NonNull Context context, @NonNull CharSequence message, int duration) {
        if(context instanceof Service) {
            // A Service may call from a thread without a looper, and Toast needs one, so creating
            // and showing the toast are both posted to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                ToastWrapper.createToast(context.getApplicationContext(), message,false, duration).show();
            });
        }
        else {
            ToastWrapper.createToast(context, message,false, duration).show();
        }
    }

    public void show() {
        if(currentToast != null && currentToast.toast != null) {
            currentToast.toast.cancel();
        }
        currentToast = this;
        if(toast != null) toast.show();
    }
}
