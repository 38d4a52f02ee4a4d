package app.async;

import android.os.Handler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a source and, when it failed with a {@link NullPointerException}, restarts it
 * {@code 3000}ms after disposal while still active.
 * <p>
 * To use it, extend this {@code class} and implement {@link #source()}.
 * */
public abstract class Poller<T> {
    public Disposable subscription;
    public boolean retryPending = false;
    public void start() {
        subscription =
                source()
                        .onErrorReturn(e -> {
                            e.printStackTrace();
                            if(e instanceof NullPointerException) {
                                retryPending = true;
                            }
                            return fallback();
                        })
                        .doOnDispose(() -> {
                            if(isActive()) {
                                new Handler().postDelayed(() -> {
                                    if(isActive() && retryPending) {
                                        onRetry();
                                        retryPending = false;
                                        start();
                                    }
                                }, 3000L);
                            }
                        })
                        .subscribe(this::onResult);
    }
    public void stop() {
        if(subscription != null) {
            subscription.dispose();
        }
    }
    public void onRetry() { }
    public abstract void onResult(T result);
    /**
     * Provides the value emitted instead when the source encountered an error.
     *
     * @implNote {@link #retryPending} is raised when the error is a {@link NullPointerException}. Classes
     *           that override {@link #onRetry()} (called before {@link #start()} is run again) get the
     *           opportunity to cater for that retry.
     * */
    public abstract T fallback();
    public abstract Observable<T> source();
    public abstract boolean isActive();
}
