/*
 * Turns navigation requests into module moves on the router. Deeplinks are parsed into link data,
 * which becomes the module's arguments when the configuration manager builds the module.
 * Construction attaches activity handlers, a container visibility operator and a blocking-message
 * controller to the router before any navigation runs. Router state is saved as a list of
 * per-module states and restored by forwarding each recreated module in saved order.
 */
package com.elberex.core.module

import android.content.Context

import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.module.operators.ModuleContainerVisibilityNavigationOperator
import com.elberex.core.navigation.controllers.BlockingMessageShowingModuleController
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.ContainerModule
import com.elberex.modules.ContainerRouterStateModuleArguments
import com.elberex.modules.Module
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.modules.ModuleRouterState
import com.elberex.router.Router
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.modulehandlers.ContainerModuleHandler
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler
import com.elberex.screens.android.app.operators.ActivityNavigationOperator
import com.elberex.screens.android.module.ScreenRouterStateModuleArguments

import javax.inject.Singleton

@Singleton
class ModuleRouter : ModuleManager(Router()) {

    /**
     * Each of these three dependencies is looked up in the application assembly only on first
     * access, not when the singleton is built.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val routerFactory: RouterFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(RouterFactory::class.java)
    }

    private val supportModuleFactory: SupportModuleFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportModuleFactory::class.java)
    }

    /**
     * There are two handlers: one for single-module screens, built from the class registered under
     * the SingleModuleContainer name, and one for container modules. Both receive the application
     * Context before they are given to the activity operator.
     */
    init {
        val moduleHandlers = listOf<ActivityNavigationOperator.ModuleHandler>(
            SingleModuleHandler(
                BaseApp.getApplication().assembly.getNamedInstance(
                    Class::class.java,
                    SingleModuleContainer::class.java
                )
            ),
            ContainerModuleHandler(BaseApp.getApplication().getContainerActivityProvider()),
        )
        moduleHandlers.forEach { it.attachContext(BaseApp.getApplication().assembly.getInstance(Context::class.java)) }
        getRouter().addOperator(ActivityNavigationOperator(moduleHandlers))
        getRouter().addOperator(ModuleContainerVisibilityNavigationOperator())
        getRouter().addPostPreparingController(BlockingMessageShowingModuleController())
    }

    fun forward(module: Module) {
        router.forward(module)
    }

    fun replace(module: Module) {
        router.replace(module)
    }

    fun root(module: Module) {
        router.setNewRoot(module)
    }

    fun back(mark: String? = null) {
        router.back(mark)
    }

    /**
     * The module must be a ScreenModule, or the cast fails after the arguments have already been
     * stored.
     */
    fun updateArguments(module: Module, args: ModuleArguments) {
        module.setArguments(args)
        (module as ScreenModule<*, *>).router.handleArguments(args)
    }


    private fun createModule(
        configurationModule: ConfigurationModule,
        arguments: ModuleArguments? = null
    ): Module {
        // The router comes from the configured module type. Arguments are set only when non-null.
        val module = ElberexModule<RouterWrapper, ModuleArguments>(
            id = configurationModule.id,
            router = routerFactory.createRouter(configurationModule.type)
        )
        if (arguments != null) {
            module.setArguments(arguments)
        }
        return module
    }

    private fun createModule(
        moduleId: Int,
        arguments: ModuleArguments? = null
    ): Module? {
        // A null result means the id has no configuration, so no module is built.
        val configurationModule = configurationManager.getModuleConfiguration(moduleId)

        return if (configurationModule == null) {
            return null
        } else {
            createModule(configurationModule, arguments)
        }
    }

    /**
     * Parsed link data is passed as the module's arguments. An id with no configuration makes this
     * call do nothing.
     */
    override fun forward(deeplink: String) {
        val linkData = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
            .parse(Deeplink(deeplink))
        createModule(linkData.moduleId, linkData)?.let { forward(it) }
    }

    override fun replace(deeplink: String) {
        val linkData = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
            .parse(Deeplink(deeplink))
        createModule(linkData.moduleId, linkData)?.let { replace(it) }
    }

    /**
     * If the link targets the module on top, only its arguments are refreshed and no duplicate is
     * pushed. Otherwise clearStack chooses replace over forward. If the top item is not a Module,
     * the id check fails and a new module is built. Example: top id 5, link to 5 updates
     * arguments; link to 7 with clearStack replaces.
     */
    override fun route(deeplink: String) {
        val linkData = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
            .parse(Deeplink(deeplink))

        val currentModule = router.currentItem as? Module

        if (linkData.moduleId == currentModule?.id) {
            updateArguments(currentModule, linkData)
        } else {
            val module = createModule(linkData.moduleId, linkData)

            if (module != null) {
                if (linkData.clearStack) {
                    replace(module)
                } else {
                    forward(module)
                }
            }
        }
    }

    private fun supportCreateModule(
        moduleId: Int,
    ): Module {
        return supportModuleFactory.getLegacyModule(moduleId)
    }

    /**
     * A configured module is returned first, and an unconfigured id goes to the legacy factory, so
     * the result is never null.
     */
    override fun getModule(moduleId: Int): Module {
        return createModule(moduleId) ?: supportCreateModule(moduleId)
    }

    /**
     * Every screen state is also emitted at top level, and a screen before any container goes into
     * an initial list that no container holds. Screens with a null state and other module kinds
     * are dropped. Example: screen A, container C, screen B gives A, C with [B], B.
     */
    override fun createState(): ModuleRouterState {
        // Screen states that follow a container are also collected into that container's arguments
        var containerStates = mutableListOf<ModuleRouterState.ModuleState>()
        return ModuleRouterState(
            router.flatten().map { return@map it.item }
                .mapNotNull {
                    val module = it
                    return@mapNotNull if (module is ScreenModule<*, *>) {
                        val state = module.router.createState()
                        if (state == null) {
                            null
                        } else {
                            ModuleRouterState.ModuleState(
                                module.id,
                                ScreenRouterStateModuleArguments(state),
                            ).also { moduleState -> containerStates.add(moduleState) }
                        }
                    } else if (module is ContainerModule) {
                        // Assigning a new list leaves the previous container's list intact, and
                        // the lambda sees the new one because it captures the variable.
                        containerStates = mutableListOf()
                        ModuleRouterState.ModuleState(
                            module.id,
                            ContainerRouterStateModuleArguments(
                                containerStates
                            )
                        )
                    } else {
                        null
                    }
                }
        )
    }

    /**
     * Unconfigured ids are skipped here, with no legacy fallback.
     */
    override fun fromState(routerState: ModuleRouterState) {
        routerState.state
            .map {
                createModule(it.id, it.arguments)
            }.filterNotNull().forEach {
                forward(it)
            }
    }

}
