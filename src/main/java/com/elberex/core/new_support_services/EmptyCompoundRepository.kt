/*
 * Implements CompoundRepository<Any> with bodies that do nothing: update, statistics, updated-at
 * and fetch calls return without touching the listener or the arguments, and cancel ignores its
 * message.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitListener

/**
 * Compound repository, ничего не делающая, используется чтобы не делать nullSafe проверок
 */
class EmptyCompoundRepository : CompoundRepository<Any> {
    override suspend fun updateSaveData(listener: EmitListener<Any>?, vararg args: Any?) {

    }

    override suspend fun sendStatistics(listener: EmitListener<Any>?, vararg args: Any?) {

    }

    override suspend fun updatedAtData(listener: EmitListener<Any>?, vararg args: Any?) {

    }

    override fun cancel(message: String) {

    }

    override fun getData(listener: EmitListener<Any>?, vararg args: Any?) {

    }

    /**
     * Always false, since no call here ever starts a send.
     */
    override fun isSending(): Boolean {
        return false
    }


}
