/*
 * Turns an RxJava stream error into user feedback. The throwable is parsed into a server Error.
 * Codes 800 and 401 show a toast and log out, socket failures show a network toast, and the
 * subclass's handleError then runs with an unknown flag.
 */
package app.network.api;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import app.async.AppPreferences;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.response.Error;

public abstract class ApiErrorHandler implements Consumer {
    public Context context;

    public abstract void handleError(boolean unknown, Error error, Throwable throwable);

    public ApiErrorHandler(Context context){
        this.context = context;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // The raw Consumer takes Object, so a non-Throwable argument fails here with
        // ClassCastException.
        Throwable t = (Throwable) throwable;
        t.printStackTrace();
        Error error = Error.fromThrowable(t);
        boolean unknown = false;

        // fromThrowable may return null, so each code check guards it, and a null error falls
        // through to the socket checks.
        if(error != null && error.code == 800){
            //Global expired authentication (800)
            Toast.makeText(context, R.string.toast_error_expired_auth, Toast.LENGTH_SHORT).show();
            AppPreferences.logout();

        } else if(error != null && error.code == 401){
            //Global Unauthorized (401)
            Toast.makeText(context, R.string.toast_error_unauthorized, Toast.LENGTH_SHORT).show();
            AppPreferences.logout();
        } else if (t instanceof SocketTimeoutException
                || t instanceof UnknownHostException
        || t instanceof SocketException) {

            Toast.makeText(context, R.string.toast_error_sockettimeout, Toast.LENGTH_SHORT).show();

        } else {
            //  공통 처리
            unknown = true;
        }

        // This runs on every branch. unknown is true only when nothing above matched, for example
        // a 500 code without a socket exception.
        handleError(unknown, error, t);
    }
}
