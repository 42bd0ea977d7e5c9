/*
 * Reports the rating module's new-materials count by reading the integer stored under
 * "rewards_item_new_count" in the app's KeyValueStore, rather than counting anything itself.
 */
package com.elberex.rating.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.keyvaluestore.KeyValueStore

class RatingEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun recalculateNewMaterialsCount(): Int {
        val application = BaseApp.getApplication()
        val keyValueStore = application.assembly.getInstance(KeyValueStore::class.java)
        return keyValueStore.getInt("rewards_item_new_count")
    }
}
