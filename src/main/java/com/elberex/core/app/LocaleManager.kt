/*
 * Tracks an interface locale and an optional content locale, persisting both as language tags in a
 * KeyValueStore. Setters only write the store; the in-memory values change only when
 * applyInterfaceLocale or applyContentLocale reread it, which the constructor does once. onAttach
 * then applies the interface locale to a Context, and a separate previous-tag key lets callers
 * detect content locale changes.
 */
package com.elberex.core.app

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.elberex.keyvaluestore.KeyValueStore
import java.util.Locale

class LocaleManager(val keyValueStore: KeyValueStore) {

    companion object {
        const val STORAGE_INTERFACE_LOCALE = "interface_locale"
        const val STORAGE_CONTENT_LOCALE = "content_locale"
        const val STORAGE_CONTENT_PREV_LOCALE = "content_prev_locale"
    }

    /**
     * Starts as the JVM default, so when no tag is stored the init block leaves this default in
     * place.
     */
    var interfaceLocale: Locale = Locale.getDefault()
        private set
    /**
     * Falls back to interfaceLocale while no content locale has been stored and applied.
     */
    val contentLocale: Locale
        get() = contentLocaleValue ?: interfaceLocale

    private var contentLocaleValue: Locale? = null

    /**
     * Runs after both fields above are initialised, so absent keys keep Locale.getDefault() and
     * null respectively.
     */
    init {
        applyInterfaceLocale()
        applyContentLocale()
    }

    /**
     * Sets the JVM default locale and returns a Context using the interface locale: a new
     * configuration context on API 24 and above, or the same context updated in place before that.
     * Callers must use the returned Context.
     */
    fun onAttach(context: Context): Context{
        Locale.setDefault(interfaceLocale)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, interfaceLocale)
        } else {
            updateResourcesLegacy(context, interfaceLocale)
        }
    }

    /**
     * Only persists the tag; interfaceLocale stays unchanged until applyInterfaceLocale runs, and
     * that gap is what isLocaleChanged() detects.
     */
    fun setInterfaceLocale(locale: Locale) {
        keyValueStore.setString(STORAGE_INTERFACE_LOCALE, locale.toLanguageTag())
    }

    /**
     * Persists the tag without touching contentLocaleValue; applyContentLocale picks it up later.
     */
    fun setContentLocale(locale: Locale) {
        keyValueStore.setString(STORAGE_CONTENT_LOCALE, locale.toLanguageTag())
    }

    fun applyInterfaceLocale() {
        interfaceLocale = getStoredInterfaceLocale()
    }

    fun applyContentLocale() {
        contentLocaleValue = getStoredContentLocale()
    }

    /**
     * Stores the effective content locale, which may be the interface locale, as the previous tag.
     * isContentLocaleChanged compares against it, so if no content tag is stored, this still
     * writes a previous tag and the check then reports a change.
     */
    fun setLocaleUpdated() {
        keyValueStore.setString(STORAGE_CONTENT_PREV_LOCALE, contentLocale.toLanguageTag())
    }

    /**
     * True when a stored tag differs from the applied one, for example fr stored while
     * interfaceLocale is still en.
     */
    fun isLocaleChanged(): Boolean {
        return getStoredInterfaceLocale() != interfaceLocale
    }

    /**
     * Compares a candidate only against the applied interface locale, ignoring what is stored.
     */
    fun isLocaleChanged(locale: Locale): Boolean {
        return locale != interfaceLocale
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context, locale: Locale): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, locale: Locale): Context {

        val resources = context.resources

        val configuration = resources.configuration
        configuration.locale = locale
        configuration.setLayoutDirection(locale)

        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    /**
     * Parses the stored tag; with no key stored it returns the current interfaceLocale, so
     * applying is then a no-op.
     */
    private fun getStoredInterfaceLocale(): Locale {
        return keyValueStore.getString(STORAGE_INTERFACE_LOCALE)?.let {
            Locale.forLanguageTag(it)
        } ?: interfaceLocale
    }

    /**
     * Same fallback for content: with no stored tag the current contentLocaleValue is kept, which
     * may be null.
     */
    private fun getStoredContentLocale(): Locale? {
        return keyValueStore.getString(STORAGE_CONTENT_LOCALE)?.let {
            Locale.forLanguageTag(it)
        } ?: contentLocaleValue
    }

    /**
     * Compares the raw stored strings, so both being absent counts as unchanged, while a stored
     * content tag with no previous tag counts as changed.
     */
    fun isContentLocaleChanged(): Boolean {
        val prevLocaleLanguageTag = keyValueStore.getString(STORAGE_CONTENT_PREV_LOCALE)
        val currentLocaleLanguageTag = keyValueStore.getString(STORAGE_CONTENT_LOCALE)

        return prevLocaleLanguageTag != currentLocaleLanguageTag
    }
}
