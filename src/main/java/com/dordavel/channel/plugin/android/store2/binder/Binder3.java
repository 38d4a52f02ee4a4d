/*
 * Combines three states into one three-argument action. Each state's subscription passes its new
 * value in its own position and reads the other two through get, so each call receives a value for
 * every position. bind adds one immediate call with all current values, and unbind cancels the
 * three subscriptions.
 */
package com.dordavel.channel.plugin.android.store2.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.store2.state.BaseState;
import rx.Subscription;
import rx.functions.Action3;

public class Binder3<E, F, G> extends Binder {
    public BaseState<E> state1;
    public BaseState<F> state2;
    public BaseState<G> state3;

    @Nullable
    public Subscription subscription1;
    @Nullable
    public Subscription subscription2;
    @Nullable
    public Subscription subscription3;

    public Binder3(BaseState<E> state1, BaseState<F> state2, BaseState<G> state3) {
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    /**
     * Calling bind again overwrites the three fields, so a later unbind only reaches the latest
     * subscriptions.
     */
    public Binder3 bind(final Action3<E, F, G> action) {
        this.subscription1 = state1.attach((E e) -> action.call(e, state2.get(), state3.get()));
        this.subscription2 = state2.attach((F f) -> action.call(state1.get(), f, state3.get()));
        this.subscription3 = state3.attach((G g) -> action.call(state1.get(), state2.get(), g));
        action.call(state1.get(), state2.get(), state3.get());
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
        if (subscription3 != null && !subscription3.isUnsubscribed()) {
            subscription3.unsubscribe();
        }
        // Nulling after the checks lets a repeated unbind pass every null test and do nothing.
        subscription1 = null;
        subscription2 = null;
        subscription3 = null;
    }
}
