/*
 * Runs one message sync at a time by driving a SyncFsm over MessagesStateHandler. The handler's
 * listener callbacks are turned into a CompletableDeferred, so a coroutine can await the outcome.
 * The caller's listener and the event bus then learn the result on the main dispatcher.
 */
package com.elberex.message_chat.sync

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MessagesSyncService : CoroutineScope {
    private val stateHandler = BaseApp.getApplication().getAssembly().getInstance(
        MessagesStateHandler::class.java)

    private val eventBus = BaseApp.getApplication().getAssembly().getInstance(
        AppEventBus::class.java)

    private val syncFsm = SyncFsm<Any?>(stateHandler)

    /**
     * The getter builds a fresh SupervisorJob on every access, so each launch gets its own parent
     * job rather than a shared one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun sync(updateListener: UpdateListener = EmptyUpdateListener()) {
        // If the machine is not WAITING, the call reports a finished update at once, with no sync
        // and no success or error event.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            updateListener.onEndUpdate()
            return
        }

        launch {
            // An exception thrown by process or by the await is caught here and then handled
            // exactly like an onError result.
            val error = runCatching {
                return@runCatching withContext(Dispatchers.IO) {
                    // Completes with null on success or with the sync error
                    val job = CompletableDeferred<Throwable?>()

                    // The listener is set before process starts, so callbacks from this run reach
                    // this deferred. It replaces any listener left on the shared handler.
                    stateHandler.listener = object : UpdateListener {
                        override fun onEndUpdate() {
                            job.complete(null)
                        }

                        override fun onError(exception: Exception) {
                            job.complete(exception)
                        }
                    }

                    syncFsm.process()

                    job.await()
                }
            }.getOrElse { exception ->
                exception
            }

            if (error != null) {
                eventBus.fireEventOnUiThread(CoreEvents.SyncError())

                // The original error is wrapped as the cause of a new Exception.
                updateListener.onError(Exception(error))
            } else {
                updateListener.onEndUpdate()

                eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
            }
        }
    }
}
