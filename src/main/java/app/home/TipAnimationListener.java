package app.home;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import kr.co.priratra.neivee.control.home.BaseTipPage;

/**
 * When a tip page's animation ends, marks the page as not shown and reports false to its helper if
 * one is set; a cancel does nothing.
 */
public class TipAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    public final BaseTipPage page;

    public TipAnimationListener(BaseTipPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(View view) {
        page.shown = false;
        if (page.helper != null) page.helper.emitState(false);
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
