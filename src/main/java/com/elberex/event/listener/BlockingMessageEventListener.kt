/*
 * Listens to app events and, when a show-blocking-message event arrives, asks the given navigation
 * listener to open the blocking message screen.
 */
package com.elberex.event.listener

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.navigation.BlockingMessageShowListener

/**
 * слушатель эвентов, для получения события отображения блокирующего сообщения
 */
class BlockingMessageEventListener(val listener: BlockingMessageShowListener) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        // Every other event type falls through, so this listener can receive all events.
        if (event is CoreEvents.ShowBlockingMessage) {
            listener.startBlockingMessageScreen()
        }
    }

}
