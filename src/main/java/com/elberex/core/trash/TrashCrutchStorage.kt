/*
 * Persists one boolean flag in the app's KeyValueStore, which is fetched from the application
 * assembly, and reads it as false until it has been set.
 */
package com.elberex.core.trash

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class TrashCrutchStorage {

    val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    /**
     * Every read and write goes straight to the store, and nothing is cached in this class.
     */
    var dontFirstStartAfterUpdateCrutch: Boolean
        get() = store.getBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, false)
        set(value) = store.setBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, value)

    companion object {
        const val DONT_FIRST_START_AFTER_UPDATE_CRUTCH = "dont_irst_start_after_update_crutch"
    }
}
