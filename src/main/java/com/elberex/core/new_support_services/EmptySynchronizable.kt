package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

/**
 * Sync of a module that has nothing to sync; the store does not keep it.
 */
class EmptySynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        listener.onEndUpdate()
    }

    override fun getDataForPreload(): List<Downloadable?> = emptyList()
}
