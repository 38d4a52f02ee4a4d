/*
 * Handles the end of a one-shot result animation: detaches itself, switches the view back to an
 * endlessly repeating loop composition, and reports the saved result to the owning
 * LoadingAnimator's listener. Subclasses supply that owner and the follow-up run in onFinished.
 */
package app.ui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public abstract class AnimationEndListener extends AnimatorListenerAdapter {
  public LottieAnimationView view;
  public LottieComposition composition;
  public LoadingAnimator.ResultState state;

  public AnimationEndListener(LottieAnimationView view, LottieComposition composition, LoadingAnimator.ResultState state) {
    this.view = view;
    this.composition = composition;
    this.state = state;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // 현재 리스너 제거
    final LoadingAnimator.ResultState tempState = state;
    view.removeAnimatorListener(this);
    // 루프 애니메이션 컴포지션으로 변경
    view.setComposition(composition);
    // Repeats indefinitely, matching the loop animation.
    view.setRepeatCount(LottieDrawable.INFINITE);
    final AnimationEndListener self = this;
    LoadingAnimator owner = owner();
    // With a listener, SUCCESS maps to onSucceeded and any other state, NONE included, to
    // onFailed; onFinished is posted to the current thread's Handler so it runs after this
    // callback returns. Without a listener the owner's states are reset directly.
    if (owner.listener != null) {
      if (tempState == LoadingAnimator.ResultState.SUCCESS) {
        owner.listener.onSucceeded(owner.lockState);
      } else {
        owner.listener.onFailed(owner.lockState);
      }
      new Handler().post(self::onFinished);
    } else {
      LoadingAnimator.reset(owner);
    }
  }

  protected abstract LoadingAnimator owner();

  public abstract void onFinished();
}
