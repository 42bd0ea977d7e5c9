/*
 * Schedules the file-deleting worker as unique periodic work under a single name. It runs every 20
 * minutes when debugChecker.isDebugForTesters() is true and every 24 hours otherwise, each with a
 * 5-minute flex window.
 */
package com.elberex.services

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.DebugChecker
import java.util.concurrent.TimeUnit

class DeleteWork : Work {
    private val debugChecker: DebugChecker by lazy {
        BaseApp.getApplication().assembly.getInstance(DebugChecker::class.java)
    }

    companion object {
        const val DELETE_FILES_WORKER = "delete_files"
    }

    override fun schedule() {
        val workManager = WorkManager.getInstance(BaseApp.getApplication())
        val periodicWorkRequest: PeriodicWorkRequest =
            if (debugChecker.isDebugForTesters()) {
                 PeriodicWorkRequest.Builder(DeleteFilesWorker::class.java, 20, TimeUnit.MINUTES, 5, TimeUnit.MINUTES).build()
            } else {
                 PeriodicWorkRequest.Builder(DeleteFilesWorker::class.java, 24, TimeUnit.HOURS, 5, TimeUnit.MINUTES).build()
            }

        // KEEP leaves an already enqueued job with this name in place, so calling schedule again
        // neither resets its timing nor switches its interval.
        workManager.enqueueUniquePeriodicWork(DELETE_FILES_WORKER, ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }
}
