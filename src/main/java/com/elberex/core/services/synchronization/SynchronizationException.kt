package com.elberex.core.services.synchronization

import com.elberex.core.services.UpdateException

/**
 * Wraps the error that ended a module synchronization.
 */
class SynchronizationException(val throwable: Throwable) : Exception(throwable) {

    fun shouldStopSync(): Boolean = (throwable as? UpdateException)?.shouldStopSync() ?: false
}
