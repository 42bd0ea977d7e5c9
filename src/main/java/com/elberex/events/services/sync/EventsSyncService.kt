/*
 * Runs the events sync state machine on an IO thread and reports its outcome both to the caller's
 * listener and as a success or error event on the app bus. It also sends the "is new" marks on
 * their own, guarded by a mutex. Only one instance exists, so the machine and the mutex are shared
 * by all callers.
 */
package com.elberex.events.services.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class EventsSyncService @Inject constructor(
        private val stateHandler: EventsStateHandler,
        private val eventBus: AppEventBus
) {
    private val syncFsm = SyncFsm<Unit>(stateHandler)
    private val progressMutex = Mutex()

    suspend fun sendStatistic() {
        // The lock state is read before waiting. A caller that arrives while another holds the
        // mutex waits for it and then skips its own send.
        val wasSyncing = progressMutex.isLocked
        progressMutex.withLock {
            if (!wasSyncing) {
                stateHandler.sendIsNew()
            }
        }
    }


    fun sync(listener: UpdateListener) {
        // If the machine is not WAITING, the listener is told the update ended and no new run
        // starts.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            listener.onEndUpdate()
            return
        }
        Single.create { emitter: SingleEmitter<String> ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess("")
                    }
                }

                override fun onError(ex: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(ex)
                    }
                }
            })
            syncFsm.process()
        }
                .subscribeOn(Schedulers.io())
                .subscribe { _, e ->
                    if (e != null) {
                        eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                        listener.onError(Exception(e))
                    } else {
                        eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
                        listener.onEndUpdate()
                    }
                }
    }
}
