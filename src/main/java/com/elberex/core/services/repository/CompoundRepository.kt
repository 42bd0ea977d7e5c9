/*
 * Declares a repository whose fetch, refresh, save and statistics operations each take an optional
 * EmitListener and untyped arguments, plus cancellation and a sending-state query.
 */
package com.elberex.core.services.repository

interface CompoundRepository<T> {

    fun getData(listener: EmitListener<T>? = null, vararg inputArgs: Any?)

    suspend fun updatedAtData(listener: EmitListener<T>? = null, vararg inputArgs: Any?)
    suspend fun updateSaveData(listener: EmitListener<T>? = null, vararg inputArgs: Any?)
    suspend fun sendStatistics(listener: EmitListener<T>? = null, vararg inputArgs: Any?)

    fun cancel(message: String = "Canceled by user")

    fun isSending(): Boolean

}
