/*
 * Launches a suspend block on Dispatchers.IO and reports it to a listener: onStart, then onSuccess
 * with the result tagged NETWORK or onError, and onCompleted after either.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RunnerEmitter<T> : CoroutineScope {

    // A new supervisor job is created on every access.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    fun run(
        emitListener: EmitListener<T>,
        runnable: suspend EmitListener<T>.() -> T
    ): Job {
        return launch {
            // This call is outside the try, so an exception here skips onError and onCompleted.
            emitListener.onStart()

            try {
                val result = runnable(emitListener)
                emitListener.onSuccess(result, Source.NETWORK)
            } catch (e: Throwable) {
                emitListener.onError(e)
            } finally {
                emitListener.onCompleted()
            }
        }
    }
}
