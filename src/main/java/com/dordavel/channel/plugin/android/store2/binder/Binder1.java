/*
 * Ties one state to a one-argument action: bind subscribes the action to the state's updates and
 * then runs it once with the current value, and unbind ends that subscription.
 */
package com.dordavel.channel.plugin.android.store2.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.store2.state.BaseState;
import rx.Subscription;
import rx.functions.Action1;

public class Binder1<E> extends Binder {
    public BaseState<E> state1;

    @Nullable
    public Subscription subscription1;

    public Binder1(BaseState<E> state1) {
        this.state1 = state1;
    }

    public Binder1 bind(final Action1<E> action) {
        this.subscription1 = state1.attach(action);
        action.call(state1.get());
        return this;
    }

    @Override
    public void unbind() {
        if (subscription1 != null && !subscription1.isUnsubscribed()) {
            subscription1.unsubscribe();
        }
        // Clearing the field makes a second unbind do nothing.
        subscription1 = null;
    }
}
