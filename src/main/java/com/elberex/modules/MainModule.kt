/*
 * Defines the root container module that hosts MainActivity, chooses the first module to show and
 * reacts to logout. Construction registers a logout listener on the given event bus and clears the
 * biometry flag in user storage. On start it replays a saved router state when one is present;
 * otherwise it forwards to the URL in main module arguments; otherwise the base class starts
 * startModuleId.
 */
package com.elberex.modules

import com.elberex.ElberexApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.parser.stringUrl
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.module.AndroidContainerModule
import com.elberex.view.MainActivity

class MainModule(eventBus: AppEventBus) : AndroidContainerModule<ModuleArguments>() {

	companion object {
		const val MODULE_ID = 43798
	}

	private val configurationManager: ConfigurationManager by lazy {
		BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
	}

	private val userStorage: UserStorage by lazy {
		BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
	}

	init {
		eventBus.addListener(LogoutListener())
		// Reading userStorage here resolves it from the assembly during construction, and every
		// new instance begins with the flag false.
		userStorage.biometryWasShown = false
	}

	override val containerActivityClass: Class<out ContainerActivity>
		get() = MainActivity::class.java

	override fun getId(): Int = MODULE_ID

	override val startModuleId: Int
		get() {
			// Falls back to this module's own id when the configuration names no first module.
			return configurationManager.firstModuleId ?: MODULE_ID
		}

	override fun build() { }

	override fun onResume() { }

	override fun onPause() { }

	override fun onDestroy() { }

	override fun beforeStart() { }

	override fun startFirstModule(moduleManager: ModuleManager) {
		if (arguments is ContainerRouterStateModuleArguments) {
			val containerArguments = arguments as ContainerRouterStateModuleArguments
			// An empty state skips restoration and falls through to the URL and default paths
			// below.
			if(containerArguments.state.isNotEmpty()) {
				// When this module is the router root, the current node is reset to the root node
				// before the state is replayed.
				if(moduleManager.router.root == this) {
					moduleManager.router.setCurrentItemNode(moduleManager.router.rootItemNode)
				}
				moduleManager.fromState(ModuleRouterState(containerArguments.state))
				return
			}
		}

		arguments?.also {
			if (it is MainModuleArguments) {
				// A link handed on unconverted (ElberexApp, no main task) is converted here, as the
				// auth router does after sign-in.
				if (it.intent?.getBooleanExtra(ElberexApp.POST_CONVERT, false) == true) {
					it.url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java)
						.convert(it.url, ApplicationState.KILLED_APP).stringUrl
					// Dropping the extra stops a later start with the same arguments from
					// converting the already converted URL again.
					it.intent?.removeExtra(ElberexApp.POST_CONVERT)
				}
				moduleManager.forward(it.url)
				return
			}
		}

		super.startFirstModule(moduleManager)
	}

	private inner class LogoutListener : AppEventListener {
		override fun onEvent(event: AppEvent) {
			if (event is CoreEvents.Logout) {
				// On logout the flag takes the event's user-action value, and running downloads
				// are paused.
				userStorage.biometryWasShown = event.isUserAction
				BaseApp
					.getApplication()
					.assembly
					.getInstance(DownloadServiceBinder::class.java)
					.pause()
			}
		}
	}
}
