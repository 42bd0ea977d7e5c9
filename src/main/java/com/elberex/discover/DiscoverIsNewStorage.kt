/*
 * Persists a new-item counter for discover under one key in the key-value store; each read and
 * write goes straight to the store.
 */
package com.elberex.discover

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Singleton

@Singleton
class DiscoverIsNewStorage {

    companion object {
        const val STORAGE_DISCOVER_NEW_COUNT = "discover_new_count"
    }

    private val keyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }

    var newCount: Int
    get() = keyValueStore.getInt(STORAGE_DISCOVER_NEW_COUNT)
    set(value) { keyValueStore.setInt(STORAGE_DISCOVER_NEW_COUNT, value) }

    fun decrementNewCount() {
        // Counts at or below 0 are left unchanged, so 1 becomes 0 but 0 stays 0.
        newCount.takeIf { it > 0 }?.let {
            newCount = it.dec()
        }
    }
}
