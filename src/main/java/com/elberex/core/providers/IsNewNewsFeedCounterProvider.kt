/*
 * Keeps a persisted count of new news-feed items in the key-value store under one key; get reports
 * 0 while the news feed is disabled in the configuration, and add and resetCounter both write
 * through set.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Singleton

@Singleton
class IsNewNewsFeedCounterProvider {
    private val valueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(
        KeyValueStore::class.java)
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(
        ConfigurationManager::class.java)

    companion object {
        const val IS_NEW_NEWSFEED_COUNT = "isNewNewsFeedCount"
    }

    fun get(): Int {
        return if (configurationManager.configuration.isNewsFeedEnabled) {
            valueStore.getInt(IS_NEW_NEWSFEED_COUNT)
        } else 0
    }

    fun set(newMaterialsCount: Int) {
        valueStore.setInt(IS_NEW_NEWSFEED_COUNT, newMaterialsCount)
    }

    /**
     * Builds on get, so with the feed disabled the stored value is replaced by the increment
     * alone, e.g. stored 5 plus 3 becomes 3.
     */
    fun add(newMaterialsCount: Int) {
        set(get() + newMaterialsCount)
    }

    fun resetCounter() {
        set(0)
    }
}
