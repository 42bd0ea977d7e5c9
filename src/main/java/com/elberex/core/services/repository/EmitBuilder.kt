/*
 * Collects up to four optional suspend callbacks through chained setters and wraps them in an
 * EmitListener whose methods call the matching callback or do nothing when none was set. The
 * listener reads the builder's fields at call time, so a callback assigned after build still takes
 * effect.
 */
package com.elberex.core.services.repository

open class EmitBuilder<T> {
    var start: (suspend () -> Unit)? = null
    var success: (suspend (result: T, Source) -> Unit)? = null
    var error: (suspend (Throwable) -> Unit)? = null
    var completed: (suspend () -> Unit)? = null

    /**
     * Each setter replaces any earlier callback of its kind and returns this builder, so calls can
     * be chained.
     */
    open fun onStart(start: suspend () -> Unit): EmitBuilder<T> {
        this.start = start
        return this
    }

    open fun onSuccess(success: suspend (result: T, source: Source) -> Unit): EmitBuilder<T> {
        this.success = success
        return this
    }

    open fun onError(error: suspend (Throwable) -> Unit): EmitBuilder<T> {
        this.error = error
        return this
    }

    open fun onCompleted(completed: suspend () -> Unit): EmitBuilder<T> {
        this.completed = completed
        return this
    }

    /**
     * Callbacks run directly in the calling coroutine, and the listener methods return only after
     * they finish; subclasses override this to change where callbacks run.
     */
    open fun build(): EmitListener<T> {
        return object : EmitListener<T> {
            override suspend fun onStart() {
                start?.invoke()
            }

            override suspend fun onSuccess(result: T, source: Source) {
                success?.invoke(result, source)
            }

            override suspend fun onError(e: Throwable) {
                error?.invoke(e)
            }

            override suspend fun onCompleted() {
                completed?.invoke()
            }

        }
    }

}
