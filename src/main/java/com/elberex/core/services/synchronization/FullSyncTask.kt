/*
 * Adapts the full sync service to a blocking Task. load starts the sync with this object as
 * listener, then blocks its thread until a callback completes the deferred, whose value becomes
 * result.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

class FullSyncTask : Task<Boolean>, FullSyncListener {
    private val fullSyncService by lazy {
        BaseApp.application.assembly.getInstance(FullSyncService::class.java)
    }
    /**
     * Completes at most once, so an instance serves one load; a second load returns the first
     * value at once.
     */
    private val job: CompletableDeferred<Boolean> = CompletableDeferred()
    override var error: Throwable? = null
        private set
    override var result: Boolean = false
        private set
    override fun load() {
        fullSyncService.sync(this)
        runBlocking {
            result = job.await()
        }
    }

    override val name: String
        get() = "full sync task"

    override fun onSyncFinished() {
        job.complete(true)
    }

    override fun onSyncFailed() {
        job.complete(true)
    }

    /**
     * Leaves the deferred incomplete, so load keeps waiting for another callback.
     */
    override fun onSyncNotNeeded() {}
    /**
     * error is set before completion, so it is visible once load returns.
     */
    override fun onSyncError() {
        error = Throwable("sync error")
        job.complete(false)
    }

}
