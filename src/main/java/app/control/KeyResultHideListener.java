/*
 * Runs after the key-result hide animation. It clears the shown flag, resets the result view to
 * hidden, and tells the panel listener the panel closed, unless the status view is still shown.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kr.co.priratra.neivee.control.main.SimpleMobileController2;

/**
 * 키 결과 숨김 애니메이션 리스너
 */
public class KeyResultHideListener extends AnimatorListenerAdapter {

    public final SimpleMobileController2 controller;

    public KeyResultHideListener(SimpleMobileController2 controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 표시 플래그를 해제하고, 위치를 초기화 해 주고 보이지 않게 처리한다.
        controller.resultShown = false;
        // Setting translation back to toastHeight and alpha to 0 leaves the view ready for the
        // next show animation.
        controller.v_key_result.setTranslationY(SimpleMobileController2.toastHeight);
        controller.v_key_result.setAlpha(0f);
        controller.v_key_result.setVisibility(View.GONE);

        // 상태가 표시되지 않은 경우만 알려 준다.
        if (!SimpleMobileController2.isStatusShown(controller)) {

            SimpleMobileController2.PanelListener listener = controller.panelListener;
            if (listener != null)
                listener.onPanelMoved(false, SimpleMobileController2.toastHeight);
        }

    }

}
