/*
 * Connects the events module to support synchronization by handing syncData to the shared
 * EventsSyncService taken from the app assembly.
 */
package com.elberex.events.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.events.services.sync.EventsSyncService

/**
 * Загружает события.
 */
class EventsSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        BaseApp.getApplication().assembly.getInstance(EventsSyncService::class.java).sync(listener)
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        // The empty list means this module has nothing to preload.
        return mutableListOf()
    }
}
