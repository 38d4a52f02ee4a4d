/*
 * Receives LoadingAnimator's result and reset callbacks, each given the lock state recorded by
 * play.
 */
package app.ui.loading;

public interface LoadingListener {
  void onSucceeded(LoadingAnimator.LockState state);

  void onFailed(LoadingAnimator.LockState state);

  void onReset(LoadingAnimator.LockState state);
}
