/*
 * An EmitBuilder whose listener does not run callbacks inline: each listener method launches the
 * stored callback as a new coroutine on the main dispatcher and returns at once, so callers do not
 * wait for the callback to finish. The builder is its own CoroutineScope, and its context is
 * rebuilt on each access.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class MainThreadEmitBuilder<T>() : EmitBuilder<T>(), CoroutineScope {

    // Each callback is launched on the main dispatcher instead of running in the caller's coroutine
    override fun build(): EmitListener<T> {
        return object : EmitListener<T> {
            override suspend fun onStart() {
                launch(this@MainThreadEmitBuilder.coroutineContext) {
                    start?.invoke()
                }
            }

            override suspend fun onSuccess(result: T, source: Source) {
                launch(this@MainThreadEmitBuilder.coroutineContext) {
                    success?.invoke(result, source)
                }
            }

            override suspend fun onError(e: Throwable) {
                launch(this@MainThreadEmitBuilder.coroutineContext) {
                    error?.invoke(e)
                }
            }

            override suspend fun onCompleted() {
                launch(this@MainThreadEmitBuilder.coroutineContext) {
                    completed?.invoke()
                }
            }

        }
    }

    /**
     * This is a getter, so every access creates a new SupervisorJob; each launched callback
     * therefore has its own independent parent job rather than one shared by the builder.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + SupervisorJob()
}
