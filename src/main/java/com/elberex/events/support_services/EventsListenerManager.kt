/*
 * Adds a module listener that, on a DataDrop event, deletes every stored event and "is new" mark.
 * It reports the module's new-materials count from the stored allCount.
 */
package com.elberex.events.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider

/**
 * Добавляет слушателя событий модуля, который очищает данные событий при их сбросе.
 */
class EventsListenerManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The base listeners are kept, and this one is appended to them.
        val result = super.getModuleEventListener()
        result.add(
                AppEventListener { event ->
                    // Сброс данных: удаляем события и отметки о новых.
                    when(event) {
                        is CoreEvents.DataDrop -> dropData()
                    }
                }
        )
        return result
    }

    private fun dropData() {
        // The providers are taken from the app assembly each time data is dropped.
        val eventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
        val eventsIsNewProvider = BaseApp.getApplication().assembly.getInstance(EventsIsNewProvider::class.java)
        eventsProvider.deleteAll()
        eventsIsNewProvider.deleteAll()
    }

    override fun recalculateNewMaterialsCount(): Int {
        return BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java).allCount
    }

}
