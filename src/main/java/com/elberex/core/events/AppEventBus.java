package com.elberex.core.events;

/**
 * Application-wide event bus.
 */
public interface AppEventBus {
    void fireEvent(AppEvent event);

    /**
     * Delivers the event on the main thread.
     */
    void fireEventOnUiThread(AppEvent event);

    void addListener(AppEventListener listener);

    void removeListener(AppEventListener listener);

    /**
     * Removes the listeners whose class is exactly {@code cls}.
     */
    void removeListenersByClass(Class<?> cls);

    void removeAllListener();
}
