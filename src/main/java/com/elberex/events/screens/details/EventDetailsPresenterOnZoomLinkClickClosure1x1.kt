package com.elberex.events.screens.details

import com.elberex.core.services.repository.EmitListener

import kotlinx.coroutines.delay

/**
 * Waits 500 ms before the zoom link action goes on.
 */
internal class EventDetailsPresenterOnZoomLinkClickClosure1x1 : suspend (EmitListener<Unit>) -> Unit {

    /**
     * Only suspends for 500 ms and emits nothing through the listener.
     */
    override suspend fun invoke(emit: EmitListener<Unit>) {
        delay(500)
    }
}
