/*
 * Turns a deeplink into the module screen to open. It reads three path segments in order (company
 * id, type, module id) and accepts them only when all three exist and the company segment parses
 * to the current company id. For example, /7/news/12?isReplaceScreen=true gives news, 12 and
 * clearStack true when the current company is 7. In every other case, including a non-numeric
 * company segment, it falls back to the dashboard module, or to the first visible module when
 * there is none.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class ModuleLinkParser : LinkParser<ModuleParsedData> {

    private val webUrl: String by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get()
    }
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val companyIdProvider: CompanyIdProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    }

    override fun parse(deeplink: Deeplink): ModuleParsedData {

        val companyId: Int = companyIdProvider.get()
        // Consumed first, so the next two reads yield type and module id.
        val companyIdFromUrl = deeplink.getNextSegmentOrNull()

        deeplink.getNextSegmentOrNull()?.let { type ->
            deeplink.getNextSegmentOrNull()?.let { moduleId ->

                companyIdFromUrl?.let dataResult@{

                    // A non-numeric company segment leaves through return@dataResult and reaches
                    // the dashboard fallback below.
                    val checkCompanyId = companyIdFromUrl.toIntOrNull()
                            ?.let { urlCompanyId ->
                                return@let (urlCompanyId == companyId)

                            }
                            ?: return@dataResult

                    if (checkCompanyId) {
                        // Only "true" in any letter case enables stack clearing; a missing key or
                        // any other value gives false.
                        val isReplaceScreen = deeplink.getQueryOrNull(BaseWebUrlConsts.QUERY_CLEAR_STACK)
                                ?.toBoolean() == true

                        return ModuleParsedData(
                                deeplink,
                                type,
                                moduleId.toInt(),
                                clearStack = isReplaceScreen
                        )
                    }
                }
            }
        }
        // Ссылка не подошла текущей компании: открываем главный экран
        val url = Url(webUrl)
        configurationManager.getConfiguration().branding?.companyId?.let { companyId ->
            url.convertTemplateUrlCompanyId(companyId)
        }
        // The fallback replaces the incoming link with one built from the base url, so the
        // original path and queries are lost.
        val newDeeplink = Deeplink(url.stringUrl)
        val homePageId = configurationManager.getSupportModuleConfiguration("dashboard")?.id
        // The first visible module is used when no dashboard support module is configured.
        val id: Int = homePageId ?: configurationManager.firstVisibleModule.id

        return ModuleParsedData(newDeeplink, "dashboard", id)
    }
}
