/*
 * Keeps the app's current configuration in memory, refreshes its settings, modules and branding
 * from the API, stores them through the configuration and modules providers, and passes every
 * change to registered listeners. Each update follows the same path: an error response rebuilds
 * modules from the stored list, notifies, then throws a CodeException, while a success response
 * stores the new data and then notifies. Module lists go through setupModules, which pairs the
 * competencies and evaluations entries and merges settings, and are sorted with the
 * ConfigurationManagerClosure comparators. notifyConfigurationChanged sets the cached bean that
 * getConfiguration returns, so cache and listeners always change together.
 */
package com.elberex.core.services.configuration

import com.elberex.core.Constants
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.api.ConfigurationApiService
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.services.ModuleSettingsService
import com.elberex.keyvaluestore.KeyValueStore
import java.sql.SQLException

import javax.inject.Singleton

@Singleton
class ConfigurationManager {
    companion object {
        /**
         * Key added to a module's defaultSettings when an evaluations entry takes its state from
         * the competencies module.
         */
        const val IS_AVAILABLE_BY_CHILD = "is_available_by_child_module"
        const val IS_KPI_AVAILABLE = "is_visible_available"
        const val IS_TESTS_AVAILABLE = "is_tests_available"
        const val IS_PROF_TESTS_AVAILABLE = "is_prof_tests_available"
        /**
         * Module types allowed in the menu, and the only ones getAvailableModules can return.
         */
        private val menuVisibleModules = listOf("dashboard", "discovers",
            "messages", "evaluations", "infos", "team", "learning_programs", "achievements", "results", "shop", "events", "tasks", "links")
    }

    private val configurationProvider: ConfigurationProvider by lazyInject()
    private val modulesProvider: ModulesProvider by lazyInject()
    private val apiService: ConfigurationApiService by lazyInject()
    private val companyIdProvider: CompanyIdProvider by lazyInject()
    private val moduleSettingsService: ModuleSettingsService by lazyInject()
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazyInject()
    private val keyValueStore: KeyValueStore by lazyInject()
    /**
     * Must be declared before lastConfigurationBean, whose initializer calls
     * notifyConfigurationChanged, and that iterates this list.
     */
    private val listeners = mutableListOf<ConfigurationChangeListener>()
    /**
     * Filled at construction from the stored configuration through getConfiguration.
     */
    private var lastConfigurationBean: ConfigurationBean? = getConfiguration()
    private val isUnitedBuild: Boolean = BaseApp.getApplication().assembly
        .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
    private val eventBus: AppEventBus by lazyInject()

    /**
     * AccessCodeSkip fires once the request returns. AccessCodeScreenExit fires at the end only
     * when no error was thrown, and it also fires when the response has neither error nor success.
     */
    suspend fun updateConfiguration(companyId: Int) {
        val response = apiService.updateConfig(companyId)
        eventBus.fireEvent(CoreEvents.AccessCodeSkip())
        response.error?.let {
            configurationProvider.lastConfiguration.apply {
                // On error the stored configuration gets freshly processed stored modules, so
                // listeners still get a usable bean before the exception is thrown.
                this.modules = setupModules(modulesProvider.list.sortedWith(ConfigurationManagerClosure2()))
                notifyConfigurationChanged(this)
            }
            throw CodeException(it.code, it.message)
        }
        // On success the modules still come from the stored list, not from the response. They are
        // sorted before setupModules here, so an added evaluations entry sits right after its
        // sorted competencies entry.
        response.success?.let {
            val config = ConfigurationBean(it).also {
                it.modules = setupModules(
                    modulesProvider.list.sortedWith(
                        ConfigurationManagerClosure3()
                    )
                )
                configurationProvider.addObject(it)

                notifyConfigurationChanged(it)
            }

            // On united builds, company id and domain are saved only when branding, its domain and
            // its companyId are all present.
            if (isUnitedBuild) {
                config.branding?.let {
                    it.domain?.let { domain ->
                        config.branding?.companyId?.let {
                            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
                                .setCurrentCompanyId(it)
                            BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
                                .addObject(Domain(it, domain))
                        }
                    }
                }
            }
            // The stored timeout falls back to Constants.API_TIMEOUT_DEFAULT when the server sends
            // none.
            keyValueStore.setInt("api_timeout", config.apiTimeout ?: Constants.API_TIMEOUT_DEFAULT)
        }
        eventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
    }

    suspend fun updateConfiguration() {
        updateConfiguration(companyIdProvider.get())
    }

    /**
     * Unlike updateConfiguration, this sorts after setupModules, so added entries are ordered with
     * the rest.
     */
    suspend fun updateModules() {
        val response = apiService.getModules()
        val configuration = getConfiguration()
        response.error?.let {
            configuration.apply {
                this.modules = setupModules(
                    modulesProvider.list
                ).sortedWith(ConfigurationManagerClosure5())

                notifyConfigurationChanged(configuration)
            }
            throw CodeException(it.code, it.message)
        }
        response.success?.let {
            it.map { ConfigurationModule(it) }.let { setupModules(it) }.let {
                // The stored list is replaced whole, so modules missing from the response are
                // dropped.
                modulesProvider.deleteAll()
                modulesProvider.addList(it)
                configuration.apply {
                    this.modules = it.sortedWith(ConfigurationManagerClosure4())
                    notifyConfigurationChanged(this)
                }
            }
        }
    }

    /**
     * Only a success changes the cached bean's branding, and nothing is written to the providers
     * here. The whole response is returned to the caller.
     */
    suspend fun updateBranding(domain: String?): BrandingResponse {
        val response = apiService.getBranding(domain)
        val configuration = getConfiguration()
        response.error?.let {
            throw CodeException(it.code, it.message)
        }
        response.success?.let {
            configuration.branding = it
            notifyConfigurationChanged(configuration)
        }
        return response
    }

    /**
     * Works on the given module objects in place, so the caller's modules are changed too.
     * Example: [competencies id 7] with no evaluations gives [evaluations id 7 with the
     * competencies title and a settings copy holding IS_AVAILABLE_BY_CHILD=competencies,
     * competencies id 7].
     */
    private suspend fun setupModules(modules: List<ConfigurationModule>) : List<ConfigurationModule> {
        val resultModules = arrayListOf<ConfigurationModule>()
        for (module in modules) {
            if (module.type == "competencies") {
                // Without an evaluations module, competencies also appear as one
                if (modules.none { it.type == "evaluations" }) {
                    resultModules.add(
                        ConfigurationModule(module.id,
                            "evaluations",
                            module.title,
                            module.isAvailable,
                            module.order,
                            module.defaultSettings?.let {
                                // The settings map is copied, so the marker never reaches the
                                // competencies entry. If the settings are null, the new entry has
                                // no settings and no marker.
                                HashMap(it).also {
                                    it[IS_AVAILABLE_BY_CHILD] = "competencies"
                                }
                            },
                            module.icon,
                            module.link)
                    )
                }
            } else if (module.type == "evaluations") {
                // An unavailable evaluations module takes its state from competencies
                val parentModule = modules.firstOrNull { it.type == "competencies" }
                // Nothing is copied when evaluations is available or no competencies module
                // exists.
                if (!module.isAvailable && parentModule != null) {
                    module.isAvailable = parentModule.isAvailable
                    // The title comes from the module description, which may be null, not from the
                    // competencies title.
                    module.title = moduleDescriptionProvider.getModuleDescription(parentModule.id)?.title
                    module.order = parentModule.order
                    module.icon = parentModule.icon
                    module.link = parentModule.link
                    module.defaultSettings = (module.defaultSettings ?: hashMapOf()).also { map ->
                        if (parentModule.isAvailable) {
                            // The marker is added only when competencies is available. An existing
                            // marker is never removed.
                            map[IS_AVAILABLE_BY_CHILD] = "competencies"
                        }
                    }
                }
            }
            // Competencies is added even after its evaluations copy, so both appear in the result.
            resultModules.add(module)
        }
        resultModules.forEach { module ->
            if (module.type == "kpi" || module.type == "competencies"
                || module.type == "evaluations") {
                // Stored settings overwrite default keys of the same name. Modules with null
                // defaultSettings get none, because of the safe call.
                moduleSettingsService.getSettings(module).entries.forEach {
                    module.defaultSettings?.put(it.key, it.value)
                }
            }
        }

        return resultModules
    }

    /**
     * On a cache miss this loads from the provider, and the notify call sets the cache, so
     * listeners fire inside this getter only the first time.
     */
    fun getConfiguration(): ConfigurationBean {
        var result = lastConfigurationBean
        if (result == null) {
            result = configurationProvider.lastConfiguration.apply {
                modules = modulesProvider.list.sortedWith(
                    ConfigurationManagerClosure()

                )
                notifyConfigurationChanged(this)
            }
        }
        return result
    }

    /**
     * JvmName keeps the getter from clashing on the JVM with getConfiguration(); Java sees
     * configuration().
     */
    val configuration: ConfigurationBean
        @JvmName("configuration") get() = getConfiguration()

    fun getSetting(key: String): String? = getConfiguration().settings[key]

    /**
     * Checks stored data, not the in-memory cache.
     */
    fun hasConfiguration(): Boolean = configurationProvider.isNotEmpty()

    @Throws(SQLException::class)
    fun deleteConfiguration() {
        configurationProvider.deleteAll()
        modulesProvider.deleteAll()
        // On other builds the cached bean stays, so getConfiguration keeps returning it after
        // deletion.
        if (isUnitedBuild) {
            lastConfigurationBean = null
        }
    }

    /**
     * Reads the stored modules directly, not the cached, sorted configuration.
     */
    fun getFirstModuleId(): Int? {
        return modulesProvider.getFirstModule()?.id
    }

    fun getModuleConfiguration(id: Int): ConfigurationModule?
            = getConfiguration().modules.firstOrNull { it.id == id }

    fun getAvailableModules(): List<ConfigurationModule> = getConfiguration().modules
        .filter { it.isAvailable && isVisible(it) }
        .sortedWith(
            ConfigurationManagerGetAvailableModulesInlinedSortedByClosure()
        )

    /**
     * first() throws NoSuchElementException when no module is both available and in the menu list.
     */
    fun getFirstVisibleModule() = getAvailableModules().first()

    val availableModules: List<ConfigurationModule>
        @JvmName("availableModules") get() = getAvailableModules()

    val firstModuleId: Int?
        @JvmName("firstModuleId") get() = getFirstModuleId()

    val firstVisibleModule: ConfigurationModule
        @JvmName("firstVisibleModule") get() = getFirstVisibleModule()

    fun getSupportModuleConfiguration(type: String): ConfigurationModule? {
        return getConfiguration().modules.firstOrNull { it.type == type }
    }

    /**
     * Returns this for chaining. The same listener can be added twice and is then notified twice.
     */
    fun addOnConfigurationChangeListener(listener: ConfigurationChangeListener): ConfigurationManager {
        listeners.add(listener)
        return this
    }

    private fun isVisible(module: ConfigurationModule): Boolean
            = menuVisibleModules.contains(module.type)

    fun removeOnConfigurationChangeListener(listener: ConfigurationChangeListener) {
        // Removes only one registration of a listener added more than once.
        listeners.remove(listener)
    }

    /**
     * The cache is set before listeners run, so a listener calling getConfiguration gets this same
     * bean. Listeners must not add or remove listeners during the callback, because changing the
     * list mid-loop throws ConcurrentModificationException.
     */
    fun notifyConfigurationChanged(config: ConfigurationBean = getConfiguration()) {
        lastConfigurationBean = config
        listeners.forEach { it.onConfigurationChange(config) }
    }

    /**
     * Returns every match, or an empty list. getSupportModuleConfiguration returns only the first.
     */
    fun getModuleConfigurationForType(type: String): List<ConfigurationModule> {
        return getConfiguration().modules.filter { it.type == type }
    }
}
