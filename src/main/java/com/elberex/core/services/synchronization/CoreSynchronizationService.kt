package com.elberex.core.services.synchronization

import com.elberex.core.services.UpdateException
import com.elberex.core.services.synchronization.tasks.Task
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs the tasks of a content load one after another on a background thread and reports the
 * progress. A failed task does not stop the others unless its error asks to stop (update needed,
 * logout); the first error is reported at the end as a SynchronizationException.
 */
@Singleton
class CoreSynchronizationService @Inject constructor() {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    var isStarted: Boolean = false
        private set

    fun sync(tasks: List<Task<Boolean>>, listener: SyncProgressListener) {
        isStarted = true
        scope.launch {
            listener.onStart()
            var firstError: Throwable? = null
            try {
                for ((index, task) in tasks.withIndex()) {
                    val error = try {
                        task.load()
                        task.error
                    } catch (e: Exception) {
                        e
                    }
                    if (error != null) {
                        if (firstError == null) firstError = error
                        if ((error as? UpdateException)?.shouldStopSync() == true) break
                    }
                    listener.onProgress(SyncState(index + 1, tasks.size))
                }
            } finally {
                isStarted = false
            }
            val error = firstError
            if (error == null) {
                listener.onComplete()
            } else {
                listener.onError(SynchronizationException(error))
            }
        }
    }
}
