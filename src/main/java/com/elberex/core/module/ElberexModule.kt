/*
 * Screen module that, before starting, links itself to its router and checks the configuration
 * stored for its id, then passes its own lifecycle callbacks on to the router's current screen.
 * Its three services come lazily from the application assembly, so no lookup happens until first
 * use. Resume marks the current screen shown, pause marks it paused and then hidden, and destroy
 * passes destroy on.
 */
package com.elberex.core.module

import android.view.View

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.routing.RouterWrapper

open class ElberexModule<ROUTER : RouterWrapper, ARGS : ModuleArguments> (
    private val id: Int,
    router: ROUTER
) : ScreenModule<ROUTER, ARGS>(router, BaseApp.getApplication().assembly) {

    private val configurationManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val eventBus: AppEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }
    private val servicesStore: SupportServicesStore by lazy { BaseApp.getApplication().assembly.getInstance(
        SupportServicesStore::class.java) }

    var moduleViewContainer: View? = null

    override fun getId() = id

    override fun build() {}

    override fun beforeStart() {
        this.router?.setModule(this)
        // A null configuration also triggers the restart event, because the check compares against
        // true rather than false.
        val configuration = getConfiguration()
        // A module without an available configuration requires an app restart
        if (configuration?.isAvailable != true) eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
    }

    override fun onResume() {
        super.onResume()
        this.router?.callShowedOnCurrentScreen()
    }

    override fun onPause() {
        super.onPause()
        this.router?.callPausedOnCurrentScreen()
        this.router?.callHidedOnCurrentScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        router?.callDestroyOnCurrentScreen()
    }

    /**
     * Both lookups are keyed by the id passed to the constructor.
     */
    fun getConfiguration() = configurationManager.getModuleConfiguration(id)
    fun getDescription() = servicesStore.getDescription(id)
}
