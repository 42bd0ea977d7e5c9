package com.elberex.core.events;

/**
 * Receives the events fired on an {@link AppEventBus} it was added to.
 */
public interface AppEventListener {
    void onEvent(AppEvent event);
}
