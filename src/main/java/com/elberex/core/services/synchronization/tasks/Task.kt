package com.elberex.core.services.synchronization.tasks

/**
 * One blocking step of a content load. load() runs it; afterwards result and error tell how it
 * went.
 */
interface Task<T> {
    val name: String

    val result: T

    val error: Throwable?

    fun load()
}
