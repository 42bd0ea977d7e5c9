package com.elberex.core.services.repository

/**
 * In-memory copy of repository data, asked before the database.
 */
interface MemoryStorage<T> {
    val hasCache: Boolean

    /**
     * No ids means everything cached.
     */
    fun getByIds(vararg ids: Int): T?

    fun clear()

    fun add(newData: T)
}
