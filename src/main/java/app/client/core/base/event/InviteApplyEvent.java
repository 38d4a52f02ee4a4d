package app.client.core.base.event;

import app.event.bus.Event;

/**
 * Posted when the app is opened through an invite link.
 */
public class InviteApplyEvent extends Event {
    public boolean applied;

    public InviteApplyEvent(boolean applied) {
        this.applied = applied;
    }
}
