/*
 * Stand-in for the in-app chat SDK's screen base (outside code that can't be had here): the
 * screen builds itself in onCreate(), closes on the EXIT action, and runs its presenter.
 */
package com.dordavel.channel.plugin.android.activity.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;

import rx.Subscription;

public abstract class BaseActivity2 extends AppCompatActivity {
    @Nullable private BasePresenter presenter;
    private Subscription actionSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionSubscription = Action.observe().subscribe(this::onAction);
        if (!onCreate()) {
            finish();
        }
    }

    /** Builds the screen; false closes it. */
    public abstract boolean onCreate();

    public void onAction(ActionType actionType) {
        if (actionType == ActionType.EXIT) {
            finish();
        }
    }

    public void init(@LayoutRes int layout) {
        setContentView(layout);
    }

    public void bindPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        presenter.init();
    }

    public void finish(int resultCode, Transition transition) {
        setResult(resultCode);
        finish(transition);
    }

    public void finish(Transition transition) {
        finish();
        if (transition == Transition.NONE) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        actionSubscription.unsubscribe();
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
