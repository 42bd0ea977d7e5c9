/*
 * Wires the discover module into app-wide support services by adding one listener to the list the
 * parent class builds. When that listener sees a CoreEvents.DataDrop event, it wipes the stored
 * discover materials, categories and is-new records. The new-materials count is read directly from
 * the is-new storage, which is resolved from the application assembly on first use. The data
 * providers are looked up each time data is dropped.
 */
package com.elberex.discover.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.data.providers.DiscoverIsNewProvider
import com.elberex.discover.data.providers.DiscoversCategoryProvider
import com.elberex.discover.data.providers.DiscoversProvider
import java.sql.SQLException

class DiscoverEventListenersManager(moduleId: Int): SupportEventListenersManager(moduleId) {

    private val isNewStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().getAssembly().getInstance(DiscoverIsNewStorage::class.java)
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The parent's listeners are kept and one more is appended; that added listener ignores
        // every event type except DataDrop.
        val listeners = super.getModuleEventListener()
        listeners.add(AppEventListener {
            if (it is CoreEvents.DataDrop) {
                dropData()
            }
        })
        return listeners;
    }

    override fun recalculateNewMaterialsCount(): Int {
        return isNewStorage.newCount
    }

    private fun dropData() {
        val discoversProvider = BaseApp.getApplication().getAssembly().getInstance(DiscoversProvider::class.java)
        val discoversCategoryProvider = BaseApp.getApplication().getAssembly().getInstance(DiscoversCategoryProvider::class.java)
        val discoverIsNewProvider = BaseApp.getApplication().getAssembly().getInstance(DiscoverIsNewProvider::class.java)
        // All three deletes share one try, so a failure in an earlier provider skips the later
        // deletes. The exception is only printed, never rethrown to the event dispatcher.
        try {
            discoversProvider.deleteAll()
            discoversCategoryProvider.deleteAll()
            discoverIsNewProvider.deleteAll()
        } catch (throwable: SQLException) {
            throwable.printStackTrace()
        } catch (throwable: NullPointerException) {
            throwable.printStackTrace()
        }
    }

}
