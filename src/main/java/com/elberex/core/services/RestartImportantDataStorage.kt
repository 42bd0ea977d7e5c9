package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class that stores application data before an update.
 **/
@Singleton
class RestartImportantDataStorage @Inject constructor(
    val store: KeyValueStore,
) {
    companion object {
        /**
         * Stored under this key name; renaming it loses values saved before an update.
         */
        const val CURRENT_POSITION = "deeplink"
    }

    /**
     * Deeplink current fragment.
     **/
    fun saveCurrentPositionBeforeUpdate(deeplink: String) {
        store.setString(CURRENT_POSITION, deeplink)
    }

    /**
     * Clear current fragment.
     **/
    fun clearCurrentPositionBeforeUpdate() {
        // Writes an empty string rather than removing the key, so getCurrentPositionBeforeUpdate
        // returns "" both after clearing and when nothing was saved.
        store.setString(CURRENT_POSITION, "")
    }

    /**
     * Return deeplink current fragment.
     **/
    fun getCurrentPositionBeforeUpdate(): String = store.getString(CURRENT_POSITION, "")
}
