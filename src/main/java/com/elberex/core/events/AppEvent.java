package com.elberex.core.events;

/**
 * Base of the events sent through {@link AppEventBus}.
 */
public abstract class AppEvent {
}
