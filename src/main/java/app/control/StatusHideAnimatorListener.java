package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kr.co.priratra.neivee.control.main.SimpleMobileController2;

/**
 * Resets the status view to its hidden offset and alpha so the next show starts from the hidden
 * state.
 */
public class StatusHideAnimatorListener extends AnimatorListenerAdapter {

    public final SimpleMobileController2 controller;

    public StatusHideAnimatorListener(SimpleMobileController2 controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 접힘 애니메이션이 완료된 경우에는 애니메이션의 위치를 초기화 해 주고 뷰를 보이지 않게 처리한다.
        controller.v_status.setTranslationY(SimpleMobileController2.toastHeight);
        controller.v_status.setAlpha(0f);
        controller.v_status.setVisibility(View.GONE);

        // 키 결과가 보이지 않으면 패널이 움직인 사실을 알려 준다.
        if (!controller.isKeyResultVisible()) {
            // Status and key result each report only when the other is gone, so the hidden move is
            // reported after both hide.
            SimpleMobileController2.PanelListener listener = controller.panelListener;
            if (listener != null)
                listener.onPanelMoved(false, SimpleMobileController2.toastHeight);
        }

    }

}
