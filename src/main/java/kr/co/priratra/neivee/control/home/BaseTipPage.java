/*
 * Base view for tip pages that fades itself in every time it is attached to a window. The
 * constructors chain into init, which lets the subclass add its content, binds its annotated
 * fields and hides the view. Attaching posts showAnimation, and detaching cancels any pending run
 * and emits false through helper if one was set. openPage forwards an index to the hosting context
 * when that context implements IndexSelectionListener.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import butterknife.ButterKnife;

import app.home.IndexSelectionListener;
import app.home.TipAnimationListener;
import app.async.ScreenStateNotifier;

public abstract class BaseTipPage extends RelativeLayout {

    /**
     * new Handler() uses the Looper of the constructing thread, so the view must be created on a
     * thread with a looper.
     */
    public Handler handler = new Handler();
    public ScreenStateNotifier helper;
    public boolean shown;

    public BaseTipPage(Context context) {
        this(context, null);
    }

    public BaseTipPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTipPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the base constructor, so field initializers of a subclass have not run
        // yet when setupContent is called.
        init(context);
    }

    public void init(Context context) {
        setupContent(context);
        // Binding comes after setupContent, so the views the subclass added exist when fields are
        // bound.
        ButterKnife.bind(this, this);
        setAlpha(0);
    }

    public abstract void setupContent(Context context);

    public Runnable showAnimation = () -> {
        // Resetting to 0 makes every attach fade in from invisible, even when the page was already
        // shown.
        setAlpha(0);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(BaseTipPage.this);
        animator.alpha(1);
        animator.setDuration(200L);
        animator.setListener(new TipAnimationListener(BaseTipPage.this));
        animator.start();

    };

    public void openPage(int pageIndex) {
        // If the context is not an IndexSelectionListener, the request is ignored.
        if (getContext() instanceof IndexSelectionListener) {
            ((IndexSelectionListener) getContext()).onIndexSelected(pageIndex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a quick detach and reattach from queuing two fade runs.
        handler.removeCallbacks(showAnimation);
        handler.post(showAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacks(showAnimation);
        }
        if (helper != null) {
            // helper stays null unless setHelper was called, so the false state is sent only when
            // a notifier was supplied.
            helper.emitState(false);
        }
        super.onDetachedFromWindow();
    }

    public void setHelper(ScreenStateNotifier helper) {
        this.helper = helper;
    }
}
