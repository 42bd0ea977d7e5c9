/*
 * Defines the start, success, error and completion callbacks of an asynchronous operation, and
 * helpers that either hand a listener and a body to RunnerEmitter or configure a
 * RunnableEmitBuilder and invoke it to get a Job.
 */
package com.elberex.core.services.repository

import kotlinx.coroutines.Job

interface EmitListener<T> {

    suspend fun onStart()

    suspend fun onSuccess(result: T, source: Source)

    suspend fun onError(e: Throwable)

    suspend fun onCompleted()

}

fun <T> runCoroutineWithEmitter(emitListener: EmitListener<T>, runnable: suspend EmitListener<T>.() -> T) {
    RunnerEmitter<T>().run(emitListener, runnable)
}

/**
 * The block only configures the builder; work begins when the builder is invoked afterwards, and
 * that call's Job is returned.
 */
fun <T> runCoroutine(block: RunnableEmitBuilder<T>.() -> Unit): Job {
    val runnable = RunnableEmitBuilder<T>()
    block(runnable)

    return runnable()
}

/**
 * The same, called on the listener.
 */
@JvmName("runCoroutineWithEmitterOnListener")
fun <T> EmitListener<T>.runCoroutineWithEmitter(runnable: suspend EmitListener<T>.() -> T) {
    runCoroutineWithEmitter(this, runnable)
}
