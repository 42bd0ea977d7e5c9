/*
 * Builds a module's web link from a module id. It looks up that module's configuration, falling
 * back to the first visible module when the id is unknown, substitutes the branding company id
 * into the configured base url if one is set, and appends the module type and id as two path
 * segments. For example, module 12 of type news gives the base url followed by /news/12.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager

class ModuleLinkFormatter : LinkFormatter<Any?> {

    private val webUrl: String by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get()
    }
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun format(data: Any?): String {
        // Unchecked cast: null or non-Int data throws here.
        return format(data as Int)
    }

    fun format(data: Int): String {
        val moduleConfiguration = configurationManager.getModuleConfiguration(data)
                ?: configurationManager.getFirstVisibleModule()

        return StringBuilder().apply {
            val url = Url(webUrl)
            // Only the call's effect on url matters, because the let result is not used; without a
            // branding company id, the base url is kept as it is.
            configurationManager.getConfiguration().branding?.companyId?.let { companyId ->
                url.convertTemplateUrlCompanyId(companyId)
            }

            append(url.getStringUrl())
                    .append('/')
                    .append(moduleConfiguration.type)
                    .append('/')
                    .append(moduleConfiguration.id)

        }.toString()
    }
}
