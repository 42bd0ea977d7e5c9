/*
 * Collects a suspend block on top of the parent builder's callbacks, then on invocation passes the
 * built listener and that block to RunnerEmitter and returns its Job. The overrides cast the
 * parent's result back so that chaining keeps this type and execute stays reachable.
 */
package com.elberex.core.services.repository

import kotlinx.coroutines.Job

class RunnableEmitBuilder<T> : MainThreadEmitBuilder<T>() {

    /**
     * Stays null until execute is called, and a later call replaces it.
     */
    private var executable: (suspend EmitListener<T>.() -> T)? = null

    fun execute(runnable: suspend EmitListener<T>.() -> T): RunnableEmitBuilder<T> {
        executable = runnable
        return this
    }

    override fun onStart(start: suspend () -> Unit): RunnableEmitBuilder<T> {
        return super.onStart(start) as RunnableEmitBuilder<T>
    }

    override fun onError(error: suspend (Throwable) -> Unit): RunnableEmitBuilder<T> {
        return super.onError(error) as RunnableEmitBuilder<T>
    }

    override fun onCompleted(completed: suspend () -> Unit): RunnableEmitBuilder<T> {
        return super.onCompleted(completed) as RunnableEmitBuilder<T>
    }

    override fun onSuccess(success: suspend (T, Source) -> Unit): RunnableEmitBuilder<T> {
        return super.onSuccess(success) as RunnableEmitBuilder<T>
    }

    operator fun invoke(): Job {
        // Copied to a local so the null check smart-casts; invoking before execute throws
        // IllegalStateException.
        val executable = executable
            ?: error("add execute method to RunnableEmitBuilder")

        return RunnerEmitter<T>().run(build(), executable)
    }
}
