/*
 * Stand-in for the in-app chat SDK's observable state (outside code that can't be had here): a
 * value and the actions attached to its changes.
 */
package com.dordavel.channel.plugin.android.store2.state;

import androidx.annotation.Nullable;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class BaseState<E> {
    @Nullable private E value;
    private final PublishSubject<E> changes = PublishSubject.create();

    public Subscription attach(Action1<E> action) {
        return changes.subscribe(action);
    }

    @Nullable
    public E get() {
        return value;
    }

    public void set(@Nullable E value) {
        this.value = value;
        changes.onNext(value);
    }

    /** Forgets the value without telling the attached actions (used when a store is reset). */
    public void clear() {
        value = null;
    }
}
