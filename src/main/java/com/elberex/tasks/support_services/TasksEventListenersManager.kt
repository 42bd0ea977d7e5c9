/*
 * Keeps this module's count of new materials up to date. The listener reacts only to IsNewChanged
 * events whose moduleId matches this module. A recount refreshes the is-new data through the
 * interactor, reads the module's count and stores it in newMaterialCounterProvider.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TasksEventListenersManager(
    moduleId: Int
) : SupportEventListenersManager(moduleId) {

    private val isNewInteractor =
        BaseApp.application.assembly.getInstance(IsNewCountInteractor::class.java)


    override fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf(
        AppEventListener { event ->
            when (event) {
                is CoreEvents.IsNewChanged -> {
                    if (event.moduleId == moduleId) {
                        recalculateNewMaterialsCount()
                    }
                }
            }
        }
    )

    /**
     * runBlocking holds the calling thread until both IO calls finish. The update runs before the
     * read so that the stored count reflects the refresh.
     */
    override fun recalculateNewMaterialsCount(): Int = runBlocking(Dispatchers.IO) {
        isNewInteractor.updateIsNew(moduleId)
        isNewInteractor.getIsNewByModuleId(moduleId)
    }.also { newMaterialCounterProvider.set(it) }
}
