/*
 * Bridges the configuration's language settings and LocaleManager for two separate locales,
 * interface and content. Setters store a locale and apply it at once, list methods build ordered
 * choices from the configured tags, and exists checks test whether the current locale is among
 * those tags. With no language settings, the lists are empty, the exists checks report true and
 * updateInterfaceLanguageCountry does nothing.
 */
package com.elberex.core.services

import com.elberex.core.app.LocaleManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale
import javax.inject.Inject

class LocaleInteractor @Inject constructor(
        private val configurationManager: ConfigurationManager,
        private val localeManager: LocaleManager
) : Interactor() {

    fun getInterfaceLanguage(): Locale {
        return localeManager.interfaceLocale
    }

    fun setInterfaceLocale(locale: Locale) {
        localeManager.setInterfaceLocale(locale)
        localeManager.applyInterfaceLocale()
    }

    fun updateInterfaceLanguageCountry() {
        val languageSettings =
            configurationManager.configuration.languageSettings ?: return
        val interfaceLocale = localeManager.interfaceLocale
        // Takes the first configured tag that begins with the current language. For example, a
        // current en with the list [de-DE, en-GB] switches to en-GB, and no match leaves the
        // locale unchanged.
        val new =
            languageSettings.interfaceLanguageList.firstOrNull { it.startsWith(interfaceLocale.language) }
                ?: return

        setInterfaceLocale(Locale.forLanguageTag(new))
    }

    fun getInterfaceLocaleList(): List<Locale> {
        val languageSettings =
            configurationManager.configuration.languageSettings ?: return listOf()
        val interfaceLocale = localeManager.interfaceLocale
        val defaultLocale = Locale.forLanguageTag(languageSettings.interfaceLanguage)

        // After the moves below, the current locale comes first, the configured default second and
        // the rest follow by language code. For example, tags [fr, de, en] with default en and
        // current fr give [fr, en, de]. A current or default locale missing from the list is not
        // added.
        val list = languageSettings.interfaceLanguageList.map { Locale.forLanguageTag(it) }.sortedBy {
            it.language
        }.toMutableList()


        if (list.remove(defaultLocale)) {
            list.add(0, defaultLocale)
        }

        if (list.remove(interfaceLocale)) {
            list.add(0, interfaceLocale)
        }

        return list
    }

    fun isInterfaceLocaleExists(): Boolean {
        val languageSettings =
                configurationManager.configuration.languageSettings ?: return true

        // The tags must match exactly, so a current en-US is not found in a list holding only en.
        return languageSettings.interfaceLanguageList.contains(localeManager.interfaceLocale.toLanguageTag())
    }

    fun getDefaultInterfaceLocale(): Locale {
        return configurationManager.configuration.languageSettings?.interfaceLanguage?.let {
                // Without language settings, the device default locale is returned.
                Locale.forLanguageTag(it)
        } ?: Locale.getDefault()
    }

    fun setContentLocale(locale: Locale) {
        localeManager.setContentLocale(locale)
        localeManager.applyContentLocale()
    }

    fun getContentLanguage(): Locale {
        return localeManager.contentLocale
    }

    fun getContentLocales(): List<Locale> {
        val languageSettings =
            configurationManager.configuration.languageSettings ?: return listOf()
        val contentLocale = localeManager.contentLocale
        val defaultLocale = Locale.forLanguageTag(languageSettings.contentLanguage)

        // Uses the same ordering as getInterfaceLocaleList, applied to the content tags and the
        // content default.
        val list = languageSettings.contentLanguageList.map {
            Locale.forLanguageTag(it)
        }.sortedBy { it.language }.toMutableList()

        if (list.remove(defaultLocale)) {
            list.add(0, defaultLocale)
        }

        if (list.remove(contentLocale)) {
            list.add(0, contentLocale)
        }

        return list
    }

    fun isContentLocaleExists(): Boolean {
        val languageSettings =
                configurationManager.configuration.languageSettings ?: return true

        return languageSettings.contentLanguageList.contains(localeManager.contentLocale.toLanguageTag())
    }
}
