package app.util.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Code the app shares from many places: a request delivered on the main thread and retried, a row
 * inflated from its parent, and two string joins.
 */
public final class CommonUtils {
    private CommonUtils() {}

    /**
     * Delivers the request's results on the main thread, so callers may touch views in subscribe,
     * and subscribes again up to {@code times} times after an error.
     */
    public static <T> Observable<T> onMainThreadRetried(Observable<T> request, long times) {
        return request.observeOn(AndroidSchedulers.mainThread()).retry(times);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
