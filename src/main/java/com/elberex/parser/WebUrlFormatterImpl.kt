/*
 * Rewrites an app Url into a web address. When the third path segment is a module id, the host may
 * become the branding domain and the module segments are trimmed. Finally, every numeric segment
 * after the first gets a "-link" suffix.
 */
package com.elberex.parser

import com.elberex.core.parser.stringUrl
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.services.configuration.ConfigurationManager

class WebUrlFormatterImpl : WebUrlFormatter {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun format(data: String): String {

        val url = Url(data)

        // This needs at least three path segments. A non-numeric third segment skips the module
        // handling.
        val currentModuleId = url.pathSegments[2].toIntOrNull()

        if (currentModuleId != null) {
            // An unknown module id falls back to the first visible module.
            val databaseModule = configurationManager.getModuleConfiguration(currentModuleId) ?: configurationManager.getFirstVisibleModule()
            configurationManager.getConfiguration().branding?.domain?.let {
                url.host = it
            }

            if (databaseModule.type != "learning_programs") {
                url.pathSegments.removeAt(2)
            } else {
                // For learning programs, segment 1 becomes lp and segment 3 is dropped while the
                // id at index 2 stays. Other module types drop index 2.
                url.pathSegments[1] = "lp"
                url.pathSegments.removeAt(3)
            }
        }

        for (index in url.pathSegments.indices) {
            val pathSegment = url.pathSegments[index]
            // For example, segments [5, tasks, 7] become [5, tasks, 7-link]; index 0 is never
            // suffixed.
            if (index > 0 && pathSegment.toIntOrNull() != null) {
                url.pathSegments[index] = "$pathSegment-link"
            }
        }


        return url.stringUrl
    }

}
