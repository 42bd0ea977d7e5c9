/*
 * Bus listener that reacts only to IsNewChanged events carrying its own module id by asking its
 * manager to recount and refresh the drawer; it ignores every other event.
 */
package com.elberex.core.new_support_services

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents

class SupportNewMaterialChangedListener(
    val manager: SupportEventListenersManager,
    val moduleId: Int
) :
    AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged && event.moduleId == moduleId) {
            manager.refreshNewMaterialsCount()
        }
    }
}
