package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

/**
 * Content sync of one module: syncData loads its data and tells the listener when done;
 * getDataForPreload gives the files to download after the sync.
 */
abstract class SupportSynchronizable(val moduleId: Int) {

    abstract fun syncData(listener: UpdateListener)

    abstract fun getDataForPreload(): List<Downloadable?>?
}
