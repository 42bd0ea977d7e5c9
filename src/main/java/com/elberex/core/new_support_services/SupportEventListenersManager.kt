/*
 * Keeps one module's count of new materials and wires listeners for it onto the app event bus.
 * subscribeEvents adds each listener from getModuleEventListener; by default that is a single
 * SupportNewMaterialChangedListener, which calls refreshNewMaterialsCount on a matching event.
 * That recomputes the count through the overridable recalculateNewMaterialsCount, stores it in the
 * counter provider and fires UpdateDrawer on the UI thread, and getIsNewCount then reads the
 * stored value.
 */
package com.elberex.core.new_support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.NewCounterProvider
import com.elberex.core.services.isnew.NewMaterialCounterProvider

open class SupportEventListenersManager(val moduleId: Int) : NewCounterProvider {
    protected val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    protected val newMaterialCounterProvider = NewMaterialCounterProvider()

    fun getNewMaterialsCounterProvider(): NewMaterialCounterProvider = newMaterialCounterProvider

    fun subscribeEvents() {
        getModuleEventListener().forEach {
            eventBus.addListener(it)
        }
    }

    fun unsubscribeEvents() {
        getModuleEventListener().forEach {
            // getModuleEventListener builds new instances on every call, so removal matches by
            // listener class rather than by the instances subscribeEvents added.
            eventBus.removeListenersByClass(it.javaClass)
        }
    }

    /**
     * используется в [SupportNewMaterialChangedListener]
     */
    fun refreshNewMaterialsCount() {
        recalculateNewCount()
        eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }

    /**
     * Stores the count so getIsNewCount can return it without recomputing; unlike
     * refreshNewMaterialsCount, it fires no event.
     */
    override fun recalculateNewCount() {
        val newMaterialCount = recalculateNewMaterialsCount()
        newMaterialCounterProvider.set(newMaterialCount)
    }

    /**
     * Используется дочерними классами для пересчета новых материалов
     */
    protected open fun recalculateNewMaterialsCount(): Int {
        // Base value 0, so a subclass that does not override this always reports nothing new.
        return 0
    }

    open fun getModuleEventListener(): MutableList<AppEventListener> {
        return mutableListOf<AppEventListener>().apply {
            add(SupportNewMaterialChangedListener(this@SupportEventListenersManager, moduleId))
        }
    }

    override fun getIsNewCount(): Int = newMaterialCounterProvider.get()
}
