/*
 * Turns the callback-style module sync into a blocking Task: load() starts syncData, then holds
 * the thread on a latch until either callback fires, leaving result or error set.
 */
package com.elberex.core.services.synchronization.tasks

import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import java.util.concurrent.CountDownLatch

/**
 * Runs one module's synchronization and waits until it reports its end or its error.
 */
class SyncTask(private val synchronizable: SupportSynchronizable) : Task<Boolean> {

    override val name: String
        get() = "sync module ${synchronizable.moduleId}"

    override var result: Boolean = false
        private set

    override var error: Throwable? = null
        private set

    override fun load() {
        val done = CountDownLatch(1)
        synchronizable.syncData(object : UpdateListener {
            override fun onEndUpdate() {
                result = true
                done.countDown()
            }

            override fun onError(e: Exception) {
                error = e
                done.countDown()
            }
        })
        // Waits until syncData calls a listener method; an interrupt throws InterruptedException,
        // which CoreSynchronizationService records as this task's error.
        done.await()
    }
}
