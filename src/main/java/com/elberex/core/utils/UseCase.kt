/*
 * Base for coroutine use cases. The public execute cancels any running job, launches on the main
 * dispatcher, runs the subclass's suspend execute on the background context, and reports the
 * result or error back on main. parentJob holds the current run, so unsubscribe or a new execute
 * cancels it.
 */
package com.elberex.core.utils

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class UseCase<in O : Any?, out T : Any?> : CoroutineScope {

    protected var parentJob: Job = Job()

    private var backgroundContext: CoroutineContext = Dispatchers.IO

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Call this method to start execute usecase logic.
     */
    fun execute(args: O? = null, onComplete: (T?, Throwable?) -> Unit = { result, error -> }) {
        // Only the latest call keeps running, because the previous run is cancelled first.
        parentJob.cancel()
        parentJob = launch(coroutineContext) {
            try {
                val result = withContext(backgroundContext) { execute(args) }
                onComplete(result, null)
            } catch (e : CancellationException) {
                // Cancellation ends up here, and onComplete is not called.
                Log.d("UseCase", "canceled by user")
            } catch (e: Exception) {
                onComplete(null, e)
            }
        }
    }

    /**
     * Implement the use case logic here; it runs on the background context.
     */
    protected abstract suspend fun execute(args: O?): T

    protected suspend fun <X : Any?> background(
        context: CoroutineContext = backgroundContext,
        block: suspend () -> X
    ): Deferred<X> {
        // coroutineScope waits for the async child, so the returned Deferred has already
        // completed.
        return coroutineScope {
            async(context) { block() }
        }
    }

    fun execute(onComplete: (T) -> (Unit), onError: (Throwable) -> (Unit)) {
        // A null result with no error calls neither callback.
        execute(args = null) { t, throwable ->
            t?.let(onComplete)
            throwable?.let(onError)
        }
    }

    /**
     * Call this method when you need to premature destroy the usecase execution.
     */
    fun unsubscribe() {
        parentJob.cancel()
    }
}
