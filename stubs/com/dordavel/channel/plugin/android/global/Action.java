/*
 * Stand-in for the in-app chat SDK's global action bus (outside code that can't be had here):
 * EXIT closes the SDK's screens, CHAT_CLOSED tells the lounge a chat screen closed.
 */
package com.dordavel.channel.plugin.android.global;

import com.dordavel.channel.plugin.android.enumerate.ActionType;

import rx.Observable;
import rx.subjects.PublishSubject;

public class Action {
    private static final PublishSubject<ActionType> actions = PublishSubject.create();

    public static void invoke(ActionType actionType) {
        actions.onNext(actionType);
    }

    public static Observable<ActionType> observe() {
        return actions;
    }
}
