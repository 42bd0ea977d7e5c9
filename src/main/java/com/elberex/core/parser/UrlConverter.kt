/*
 * Maps an incoming Url to an in-app Url for one module type, depending on the application state.
 * convertUrlOrDefault returns null unless a support configuration exists for the type. It then
 * asks the subclass to convert, copies the incoming queries onto the result, adds state flags, and
 * keeps the result only when its third path segment names a configured module. If that fails, a
 * link shaped /type/{int} whose id is a configured module is rebuilt on the web url.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule

abstract class UrlConverter(val type: String) {
    protected val webUrl: String by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get()
    }

    protected val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Looked up from the configuration manager on every access.
     */
    protected val supportConfiguration: ConfigurationModule?
        get() = configurationManager.getSupportModuleConfiguration(type)

    open fun forType(segment: String?): Boolean {
        return segment == type
    }

    fun convertUrlOrDefault(url: Url, state: ApplicationState): Url? {
        if (supportConfiguration != null) {
            var result = convert(url, state)
            if (result != null) {
                for (query in url.queries) {
                    result.addQuery(query.key, query.value)
                }
                // Minimized or opened apps get isSkipHomeScreen=true; a killed app gets
                // isReplaceScreen=true instead.
                if (state == ApplicationState.MINIMIZED_APP || state == ApplicationState.OPENED_APP) {
                    result.addQuery("isSkipHomeScreen", true)
                }
                if (state == ApplicationState.KILLED_APP) {
                    result.addQuery("isReplaceScreen", true)
                }
                // The module id is read from the third segment; a non-numeric value drops the
                // result to null.
                val moduleId = result.pathSegments[2].toIntOrNull()
                result = moduleId?.let {
                    val module = configurationManager.getModuleConfiguration(it)
                    if (module != null) result else null
                }
            }
            // Plain "/type/{id}" links of a known module fall back to the web url
            if (result == null) {
                if (url.like("/$type/{int}")) {
                    // Segment 1 is the one matched against {int} in the check above.
                    val moduleId = url.pathSegments[1].toInt()
                    val module = configurationManager.getModuleConfiguration(moduleId)
                    if (module != null) {
                        result = Url(webUrl).also {
                            it.pathSegments.addAll(url.pathSegments)
                            it.queries.putAll(url.queries)
                            if (state != ApplicationState.KILLED_APP) {
                                // With a web url that has no path, [news, 15] gives two segments,
                                // so isReplaceScreen is added; more than three segments add
                                // isSkipHomeScreen.
                                if (it.hasAdditionalInfo()) {
                                    it.addQuery("isSkipHomeScreen", true)
                                } else {
                                    it.addQuery("isReplaceScreen", true)
                                }
                            }
                        }
                    } else {
                        return null
                    }
                }
            }
            return result
        } else return null
    }

    abstract fun convert(url: Url, state: ApplicationState): Url?

}
