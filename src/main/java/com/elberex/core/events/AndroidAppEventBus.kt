/*
 * Delivers app events to registered listeners, but first passes each event through a
 * SwitchableEventsManager that can swallow a repeat of an already active state. The public methods
 * lock on the AndroidAppEventBus class object, so all instances, subclasses included, share one
 * lock, and fireEventOnUiThread defers dispatch to the main looper.
 */
package com.elberex.core.events

import android.content.Context
import android.os.Handler
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

open class AndroidAppEventBus @Inject constructor(
        private val context: Context
): AppEventBus {

    /**
     * The copy-on-write set lets listeners add or remove listeners while being notified, because
     * the dispatch loop iterates a snapshot.
     */
    private val eventListeners: MutableSet<AppEventListener> = CopyOnWriteArraySet()

    private val manager = SwitchableEventsManager()

    override fun fireEvent(event: AppEvent) = synchronized(AndroidAppEventBus::class.java) {
        if (!manager.handleIfSwitchable(event)) {
            eventListeners.forEach { it.onEvent(event) }
        }
    }

    override fun fireEventOnUiThread(event: AppEvent) {
        Handler(context.mainLooper).post { fireEvent(event) }
    }

    override fun addListener(listener: AppEventListener) = synchronized(AndroidAppEventBus::class.java) {
        this.eventListeners.add(listener)
        Unit
    }

    override fun removeListener(listener: AppEventListener) = synchronized(AndroidAppEventBus::class.java) {
        eventListeners.remove(listener)
        Unit
    }

    override fun removeListenersByClass(cls: Class<*>) = synchronized(AndroidAppEventBus::class.java) {
        val listeners = CopyOnWriteArraySet<AppEventListener>()
        eventListeners.forEach {
            // This is an exact class match, so instances of subclasses of cls stay registered.
            if (it.javaClass == cls) {
                listeners.add(it)
            }
        }
        eventListeners.removeAll(listeners)
        Unit
    }

    override fun removeAllListener() = synchronized(AndroidAppEventBus::class.java) {
        this.eventListeners.clear()
    }
}
