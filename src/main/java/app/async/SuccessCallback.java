/*
 * Adapts a Play services success listener so that an abstract handler runs with a value captured
 * at construction instead of the task result.
 */
package app.async;

import com.google.firebase.auth.AuthResult;

import com.google.android.gms.tasks.OnSuccessListener;

public abstract class SuccessCallback<T> implements OnSuccessListener {
    public T value;
    public SuccessCallback(T val) { value = val; }
    @Override
    public void onSuccess(Object o) {
        // The result is cast to AuthResult, so a task yielding a non-null value of another type
        // throws ClassCastException before the handler runs.
        AuthResult result = (AuthResult)o;
        handleSuccess(value);
    }
    public abstract void handleSuccess(T value);
}
