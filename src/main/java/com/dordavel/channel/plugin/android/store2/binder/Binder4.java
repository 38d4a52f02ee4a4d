/*
 * Feeds four states into one four-argument action. bind attaches a callback to each state that
 * places the emitted value in that state's position and fills the other three from the states'
 * current values, then calls the action once directly. unbind cancels whichever subscriptions are
 * still active and clears the handles.
 */
package com.dordavel.channel.plugin.android.store2.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.store2.state.BaseState;
import rx.Subscription;
import rx.functions.Action4;

public class Binder4<E, F, G, H> extends Binder {
    public BaseState<E> state1;
    public BaseState<F> state2;
    public BaseState<G> state3;
    public BaseState<H> state4;

    @Nullable
    public Subscription subscription1;
    @Nullable
    public Subscription subscription2;
    @Nullable
    public Subscription subscription3;
    @Nullable
    public Subscription subscription4;

    public Binder4(BaseState<E> state1, BaseState<F> state2, BaseState<G> state3, BaseState<H> state4) {
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
    }

    /**
     * Example: with values (1, 2, 3, 4), state3 changing to 9 calls action(1, 2, 9, 4); the last
     * call in bind gives (1, 2, 3, 4) without waiting for any change.
     */
    public Binder4 bind(final Action4<E, F, G, H> action) {
        this.subscription1 = state1.attach((E e) -> action.call(e, state2.get(), state3.get(), state4.get()));
        this.subscription2 = state2.attach((F f) -> action.call(state1.get(), f, state3.get(), state4.get()));
        this.subscription3 = state3.attach((G g) -> action.call(state1.get(), state2.get(), g, state4.get()));
        this.subscription4 = state4.attach((H h) -> action.call(state1.get(), state2.get(), state3.get(), h));
        action.call(state1.get(), state2.get(), state3.get(), state4.get());
        return this;
    }

    @Override
    public void unbind() {
        // Each handle is checked for null and for being already unsubscribed before it is
        // cancelled, so unbind may run before bind or twice in a row.
        if (subscription1 != null && !subscription1.isUnsubscribed()) {
            subscription1.unsubscribe();
        }
        if (subscription2 != null && !subscription2.isUnsubscribed()) {
            subscription2.unsubscribe();
        }
        if (subscription3 != null && !subscription3.isUnsubscribed()) {
            subscription3.unsubscribe();
        }
        if (subscription4 != null && !subscription4.isUnsubscribed()) {
            subscription4.unsubscribe();
        }
        subscription1 = null;
        subscription2 = null;
        subscription3 = null;
        subscription4 = null;
    }
}
