/*
 * Drives a Lottie loading indicator through loop, result and back-to-loop phases. play attaches a
 * ViewAnimationListener and starts the loop, and the caller later sets resultState. At the next
 * loop repeat the listener swaps in the success or fail composition, played once with an
 * AnimationEndListener. That end listener returns the view to the loop, reports to listener and
 * resets the states. resultState and lockState are single fields shared by every view passed to
 * play.
 */
package app.ui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import kr.co.priratra.neivee.R;

/**
 * 애니메이션 최종 결과를 알린다.
 */
public class LoadingAnimator {
  public Context context;
  public LottieComposition loopComposition;
  public LottieComposition successComposition;
  public LottieComposition failComposition;
  public LoadingListener listener;
  public SparseArray<LottieAnimationView> animationViews;
  private final SparseArray<ViewAnimationListener> loopListeners = new SparseArray<>();

  public ResultState resultState;
  public LockState lockState;

  /**
   * 로크 상태의 변화.
   */
  public enum LockState {
    NONE, OPEN, LOCK
  }

  /**
   * 애니메이션 종료 상태.
   */
  public enum ResultState { NONE, SUCCESS, FAIL }

  /**
   * The three compositions load synchronously from assets; LottieResult.getValue is null when
   * loading fails, and showLoopComposition skips a null loop composition.
   */
  public LoadingAnimator(@NonNull Context context) {
    this.context = context;
    loopComposition = loadLoopComposition();
    successComposition = loadSuccessComposition();
    failComposition = loadFailComposition();
    animationViews = new SparseArray<>();
    resetStates();
  }

  /**
   * 애니메이션 종류와 애니메이션 상태를 초기화한다.
   */
  public static void reset(LoadingAnimator animator) {
    animator.resetStates();
  }

  /**
   * 애니메이션 종류와 애니메이션 상태를 초기화한다.
   */
  public final void resetStates() {
    resultState = ResultState.NONE;
    lockState = LockState.NONE;
  }

  public LottieComposition loadLoopComposition() {
    return LottieCompositionFactory.fromAssetSync(context, context.getString(R.string.loading_loop)).getValue();
  }

  public LottieComposition loadSuccessComposition() {
    return LottieCompositionFactory.fromAssetSync(context, context.getString(R.string.loading_success)).getValue();
  }

  public LottieComposition loadFailComposition() {
    return LottieCompositionFactory.fromAssetSync(context, context.getString(R.string.loading_fail)).getValue();
  }

  public void showLoopComposition(LottieAnimationView view) {
    if (view != null && loopComposition != null) {
      view.setComposition(loopComposition);
    }
  }

  /**
   * 로크 상태를 저장하고 뷰에 리스너를 붙여 애니메이션을 재생한다.
   * 결과 상태가 정해지면 반복이 끝날 때 알맞은 애니메이션으로 전환하고,
   * 그 애니메이션이 끝나면 루프 애니메이션으로 되돌린다.
   *
   * @param lockState 로크 상태.
   */
  public void play(LottieAnimationView view, LockState lockState) {
    if (view == null) {
      return;
    }
    // 뷰를 아이디별로 저장해 둔다.
    if (animationViews.indexOfKey(view.getId()) < 0) {
      animationViews.put(view.getId(), view);
    }
    // 초기화
    resultState = ResultState.NONE;
    this.lockState = lockState;
    // Only a listener registered on this same view instance is detached, so a view played again
    // does not carry two loop listeners.
    ViewAnimationListener previous = loopListeners.get(view.getId());
    if (previous != null && previous.view == view) {
      view.removeAnimatorListener(previous);
    }
    ViewAnimationListener loopListener = new ViewAnimationListener(view);
    loopListeners.put(view.getId(), loopListener);
    view.addAnimatorListener(loopListener);
    view.playAnimation();
  }

  /**
   * 애니메이션이 종료된 후 리스너를 해제하고 루프 애니메이션으로 전환하기 위한 리스너.
   */
  public final AnimationEndListener createEndListener(LottieAnimationView view,
                                                      LottieComposition toLoopComposition,
                                                      ResultState state) {
    return new AnimationEndListener(view, toLoopComposition, state) {
      @Override
      protected LoadingAnimator owner() {
        return LoadingAnimator.this;
      }

      @Override
      public void onFinished() {
        // Runs only when listener is non-null, since AnimationEndListener posts onFinished only in
        // that branch; onReset receives the lockState from play before reset clears it.
        listener.onReset(lockState);
        reset(LoadingAnimator.this);
      }
    };
  }

  /**
   * 루프 애니메이션이 반복되거나 끝날 때 결과 애니메이션으로 전환하기 위한 리스너.
   */
  public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public LottieAnimationView view;

    public ViewAnimationListener(LottieAnimationView view) {
      this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      // A loop that ends instead of repeating, with no result yet, is treated as failure. The fail
      // composition plays once, listener.onFailed fires immediately, and the end listener is
      // created with state NONE, which AnimationEndListener also reports as failure.
      if (resultState == ResultState.NONE) {
        // 결과 없이 종료되면 실패 애니메이션을 설정한다.
        view.removeAnimatorListener(this);
        // post defers the composition change until this animator callback has returned.
        view.post(() -> {
          view.setComposition(failComposition);
          view.setRepeatCount(0);
          view.addAnimatorListener(createEndListener(view, loopComposition, ResultState.NONE));
          view.playAnimation();
          if (listener != null) {
            listener.onFailed(lockState);
          }
        });
      }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
      super.onAnimationRepeat(animation);
      // The result is checked only at repeat boundaries, so the current loop cycle always finishes
      // first: SUCCESS set mid-cycle shows the rest of that cycle, then the success composition.
      if (resultState != ResultState.NONE) {
        // 루프 애니메이션 하나가 종료된 다음 알맞은 애니메이션을 설정한다.
        view.removeAnimatorListener(this);
        view.cancelAnimation();
        view.post(() -> {
          // resultState is read inside the posted runnable, so its value when the runnable runs,
          // not at the repeat, picks the composition.
          view.setComposition(resultState == ResultState.SUCCESS ?
              successComposition : failComposition);
          view.setRepeatCount(0);
          view.addAnimatorListener(createEndListener(view, loopComposition, resultState));
          view.playAnimation();
        });
      }
    }
  }
}
