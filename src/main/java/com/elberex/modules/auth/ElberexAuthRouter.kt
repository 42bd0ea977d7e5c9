/*
 * Moves the user into the main module after authorization, unless the core activity is already
 * visible. When the launch intent carries the "postConvert" flag, it first rewrites the
 * main-module arguments. Then it roots the main module, announces the login by broadcast and event
 * bus, and starts the reminder service.
 */
package com.elberex.modules.auth

import com.elberex.core.parser.stringUrl
import android.content.Intent

import com.elberex.ElberexApp
import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.modules.MainModule
import com.elberex.modules.ModuleManager
import com.elberex.reminder.ReminderService
import com.elberex.router.Router
import com.elberex.screens.Screen

import javax.inject.Inject

class ElberexAuthRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet isTablet: Boolean,
) : AuthRouter(router) {

    override fun startMainModule() {
        val application = BaseApp.getApplication() as ElberexApp

        if (application.isCoreActivityVisible) {
            return
        }
        val arguments = module.getArguments() as? MainModuleArguments
        // The module name comes from path segment index 1 and falls back to "dashboard" when there
        // is none. The URL is converted as for a killed app.
        if (arguments != null && arguments.intent?.getBooleanExtra("postConvert", false) == true) {
            arguments.module = Url(arguments.url).pathSegments.getOrNull(1) ?: "dashboard"
            arguments.url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java).convert(arguments.url, ApplicationState.KILLED_APP).stringUrl
            // The flag is removed so a later call with the same intent does not rewrite the
            // arguments again.
            arguments.intent?.removeExtra("postConvert")
        }

        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java).rootModule(MainModule.MODULE_ID, module.getArguments())
        BaseApp.getApplication().sendBroadcast(Intent("com.elberex.login"))
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.Login())

        // Starting a service can throw IllegalStateException on Android. It is only printed, so
        // login still completes without the reminder service.
        try {
            BaseApp.getApplication().startService(Intent(BaseApp.getApplication(), ReminderService::class.java))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
