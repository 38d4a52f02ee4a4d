package app.lib.core.main.ui.base.callback;

/**
 * A screen that subscribes to the app's event bus for its lifetime.
 */
public interface EventBusParticipant {
    void subscribeEvents();
}
