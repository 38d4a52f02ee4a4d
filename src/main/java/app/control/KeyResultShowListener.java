/*
 * Marks the key result as shown when its show animation ends. For the expanding animation, it also
 * schedules the fade three seconds later.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kr.co.priratra.neivee.control.main.SimpleMobileController2;

public class KeyResultShowListener extends AnimatorListenerAdapter {

    public final SimpleMobileController2 controller;
    public final boolean animateIn;

    public KeyResultShowListener(SimpleMobileController2 controller, boolean animateIn) {
        this.controller = controller;
        this.animateIn = animateIn;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 키 결과가 표시된 상태이므로, 표시 플래그를 바꿔 준다.
        controller.resultShown = true;

        // 펼침 애니메이션이 완료된 경우에는 일정 시간 후에 페이드 애니메이션을 시작한다.
        if (animateIn) {
            // The fade is posted on the result view's message queue; a non-expanding animation
            // only sets the flag.
            controller.v_key_result.postDelayed(
                    () -> SimpleMobileController2.startFadeAnimation(controller),
                    3000L
            );

        }

    }

}
