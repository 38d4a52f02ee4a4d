/*
 * Adapts a Play services failure listener so that an abstract handler receives the exception
 * together with a value captured at construction.
 */
package app.async;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public abstract class FailureCallback<T> implements OnFailureListener {
    public T value;
    public FailureCallback(T val) {
        value = val;
    }
    @Override
    public void onFailure(@NonNull Exception e) {
        handleFailure(value, e);
    }
    public abstract void handleFailure(T value, @NonNull Exception e);
}
