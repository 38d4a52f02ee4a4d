/*
 * Callbacks a loader fires when a load starts, succeeds, fails and completes.
 */
package image.loading;

public interface LoadListener<T> {

    void onStart();

    void onSuccess(T data);

    void onComplete(T data);

    void onFailure(T data);
}
