/*
 * Detects a change of the device locale between calls by keeping the display name of the first
 * configured locale in the key-value store.
 */
package com.elberex.core.services

import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import com.elberex.keyvaluestore.KeyValueStore

class LocaleWatcher(private val store: KeyValueStore) {

    private fun setStoredLocale(configuration: Configuration) {
        val locale = getCurrentLocale(configuration)
        store.setString(STORE_KEY, locale)
    }

    private fun getStoredLocale(): String? {
        return store.getString(STORE_KEY)
    }

    private fun getCurrentLocale(configuration: Configuration): String? {
        val locales = ConfigurationCompat.getLocales(configuration).takeIf { !it.isEmpty }
        // The display name, not the language tag, is what gets stored and compared.
        return locales?.get(0)?.displayName
    }

    private fun checkLocales(newConfig: Configuration): Boolean {
        val oldLocale = getStoredLocale()
        val currentLocale = getCurrentLocale(newConfig)

        // The store is written whenever the name differs or nothing was stored yet. True comes
        // back only when a prior name existed and differs, so the very first call returns false.
        if (oldLocale != currentLocale || oldLocale == null) {
            setStoredLocale(newConfig)
        }

        return oldLocale != currentLocale && oldLocale != null
    }

    fun isLocaleChanged(context: Context): Boolean {
        val configuration = context.resources.configuration
        return checkLocales(configuration)
    }

    companion object {
        const val STORE_KEY = "locale_watcher_config_language"
    }
}
