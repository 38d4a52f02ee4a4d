package app.async;

import com.google.firebase.auth.AuthResult;

import d.g.a.d.k.e_2;

public abstract class SuccessCallback<T> implements e_2 {
    public T value;
    public SuccessCallback(T val) { value = val; }
    @Override
    public void onSuccess(Object o) {
        AuthResult result = (AuthResult)o;
        handleSuccess(value);
    }
    public abstract void handleSuccess(T value);
}
