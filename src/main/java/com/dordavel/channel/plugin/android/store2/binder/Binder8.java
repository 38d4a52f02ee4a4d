/*
 * Connects eight states to one eight-argument action. bind creates one subscription per state;
 * when a state emits, its callback passes that value in the state's own slot and fills the
 * remaining seven from get at that moment. Once all eight are attached, bind calls the action
 * directly with every current value and returns this. unbind cancels each handle still active and
 * nulls all eight, after which bind may be called again.
 */
package com.dordavel.channel.plugin.android.store2.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.store2.state.BaseState;
import rx.Subscription;
import rx.functions.Action8;

public class Binder8<E, F, G, H, I, J, K, L> extends Binder {
    /**
     * The lambdas read these fields when they fire, so the values passed are whatever the states
     * hold at that moment.
     */
    public BaseState<E> state1;
    public BaseState<F> state2;
    public BaseState<G> state3;
    public BaseState<H> state4;
    public BaseState<I> state5;
    public BaseState<J> state6;
    public BaseState<K> state7;
    public BaseState<L> state8;

    /**
     * Null before bind and after unbind; each holds the result of attach on the state with the
     * same number.
     */
    @Nullable
    public Subscription subscription1;
    @Nullable
    public Subscription subscription2;
    @Nullable
    public Subscription subscription3;
    @Nullable
    public Subscription subscription4;
    @Nullable
    public Subscription subscription5;
    @Nullable
    public Subscription subscription6;
    @Nullable
    public Subscription subscription7;
    @Nullable
    public Subscription subscription8;

    /**
     * Stores the states only; the action is supplied later through bind.
     */
    public Binder8(BaseState<E> state1, BaseState<F> state2, BaseState<G> state3, BaseState<H> state4, BaseState<I> state5, BaseState<J> state6, BaseState<K> state7, BaseState<L> state8) {
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
    }

    public Binder8 bind(final Action8<E, F, G, H, I, J, K, L> action) {
        // Example: states holding (1, 2, 3, 4, 5, 6, 7, 8) with state1 emitting 0 call action(0,
        // 2, 3, 4, 5, 6, 7, 8).
        this.subscription1 = state1.attach((E e) -> action.call(e, state2.get(), state3.get(), state4.get(), state5.get(), state6.get(), state7.get(), state8.get()));
        this.subscription2 = state2.attach((F f) -> action.call(state1.get(), f, state3.get(), state4.get(), state5.get(), state6.get(), state7.get(), state8.get()));
        this.subscription3 = state3.attach((G g) -> action.call(state1.get(), state2.get(), g, state4.get(), state5.get(), state6.get(), state7.get(), state8.get()));
        this.subscription4 = state4.attach((H h) -> action.call(state1.get(), state2.get(), state3.get(), h, state5.get(), state6.get(), state7.get(), state8.get()));
        this.subscription5 = state5.attach((I i) -> action.call(state1.get(), state2.get(), state3.get(), state4.get(), i, state6.get(), state7.get(), state8.get()));
        this.subscription6 = state6.attach((J j) -> action.call(state1.get(), state2.get(), state3.get(), state4.get(), state5.get(), j, state7.get(), state8.get()));
        this.subscription7 = state7.attach((K k) -> action.call(state1.get(), state2.get(), state3.get(), state4.get(), state5.get(), state6.get(), k, state8.get()));
        // A value from state8 lands in the last position, paired with the current values of states
        // 1 to 7.
        this.subscription8 = state8.attach((L l) -> action.call(state1.get(), state2.get(), state3.get(), state4.get(), state5.get(), state6.get(), state7.get(), l));
        // This call runs after all eight attaches, so the action has run once with the current
        // values when bind returns.
        action.call(state1.get(), state2.get(), state3.get(), state4.get(), state5.get(), state6.get(), state7.get(), state8.get());
        return this;
    }

    @Override
    public void unbind() {
        // Each handle is cancelled only if it exists and is still active, so unbind can run before
        // bind or more than once.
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
        if (subscription5 != null && !subscription5.isUnsubscribed()) {
            subscription5.unsubscribe();
        }
        if (subscription6 != null && !subscription6.isUnsubscribed()) {
            subscription6.unsubscribe();
        }
        if (subscription7 != null && !subscription7.isUnsubscribed()) {
            subscription7.unsubscribe();
        }
        if (subscription8 != null && !subscription8.isUnsubscribed()) {
            subscription8.unsubscribe();
        }
        // Handles are nulled only after all eight checks have run.
        subscription1 = null;
        subscription2 = null;
        subscription3 = null;
        subscription4 = null;
        subscription5 = null;
        subscription6 = null;
        subscription7 = null;
        subscription8 = null;
    }
}
