package app.async;

import androidx.annotation.NonNull;

import d.g.a.d.k.d_2;

public abstract class FailureCallback<T> implements d_2 {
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
