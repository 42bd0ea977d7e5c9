/*
 * Coordinates rewards syncing through a SyncFsm driven by RewardsStateHandler. sync starts a run
 * only when the machine is WAITING, bridging the handler's callbacks into an RxJava Single on the
 * io scheduler, then reports success or error to the caller's listener. sendStatistic serializes
 * statistic sends with a mutex.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class RewardsSyncService @Inject constructor(
    private val stateHandler: RewardsStateHandler
) {
    private val syncFsm = SyncFsm<Any>(stateHandler)
    private val progressMutex = Mutex()

    suspend fun sendStatistic() {
        // Read before taking the lock: if another call holds it, this call waits, then skips
        // sending, so overlapping calls send once.
        val isLocked = progressMutex.isLocked
        progressMutex.withLock {
            if (!isLocked) stateHandler.sendData(null)
        }
    }

    fun sync(listener: UpdateListener) {
        // A run is already in progress or not idle, so the caller is told the update ended without
        // starting another.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            listener.onEndUpdate()
            return
        }

        // The handler's listener is set before process runs so no callback is missed; isDisposed
        // checks stop emission after the subscription is gone.
        Single.create<Any> { emitter ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess("")
                    }
                }

                override fun onError(exception: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(exception)
                    }
                }
            })
            syncFsm.process()
        }
            .subscribeOn(Schedulers.io())
            .subscribe { _: Any?, throwable: Throwable? ->
                if (throwable != null) {
                    // The throwable is wrapped in an Exception because UpdateListener.onError
                    // takes Exception.
                    listener.onError(Exception(throwable))
                } else {
                    listener.onEndUpdate()
                }
            }
    }
}
