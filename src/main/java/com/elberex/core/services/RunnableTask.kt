package com.elberex.core.services

/**
 * The work of a Task; it reports its end through complete.
 */
interface RunnableTask {
    suspend fun onRun(complete: CompletableTask)
}
