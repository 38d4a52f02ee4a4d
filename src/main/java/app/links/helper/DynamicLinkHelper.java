package app.links.helper;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Reads dynamic-link data that an intent already carries, so that the intro screen can use it
 * without asking Firebase again.
 */
public final class DynamicLinkHelper {
    private DynamicLinkHelper() {}

    /** The parcelable stored under {@code key} as marshalled bytes, or null when there is none. */
    @Nullable
    public static <T extends Parcelable> T get(Intent intent, String key, Parcelable.Creator<T> creator) {
        byte[] bytes = intent == null ? null : intent.getByteArrayExtra(key);
        if (bytes == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** A task that has already succeeded with {@code value}. */
    public static <T> Task<T> toTask(T value) {
        return Tasks.forResult(value);
    }
}
