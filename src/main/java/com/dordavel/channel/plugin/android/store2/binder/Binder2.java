/*
 * Runs one two-argument action whenever either of two states changes, pairing the changed value
 * with the other state's current value from get; bind also runs it once with both current values,
 * and unbind cancels both subscriptions.
 */
package com.dordavel.channel.plugin.android.store2.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.store2.state.BaseState;
import rx.Subscription;
import rx.functions.Action2;

public class Binder2<E, F> extends Binder {
    public BaseState<E> state1;
    public BaseState<F> state2;

    @Nullable
    public Subscription subscription1;
    @Nullable
    public Subscription subscription2;

    public Binder2(BaseState<E> state1, BaseState<F> state2) {
        this.state1 = state1;
        this.state2 = state2;
    }

    public Binder2 bind(final Action2<E, F> action) {
        // Example: if state1 emits 5 while state2 holds "a", the action gets (5, "a").
        this.subscription1 = state1.attach((E e) -> action.call(e, state2.get()));
        this.subscription2 = state2.attach((F f) -> action.call(state1.get(), f));
        action.call(state1.get(), state2.get());
        return this;
    }

    @Override
    public void unbind() {
        if (subscription1 != null && !subscription1.isUnsubscribed()) {
            subscription1.unsubscribe();
        }
        if (subscription2 != null && !subscription2.isUnsubscribed()) {
            subscription2.unsubscribe();
        }
        subscription1 = null;
        subscription2 = null;
    }
}
