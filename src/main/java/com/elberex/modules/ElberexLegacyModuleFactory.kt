/*
 * Maps legacy module ids to module objects that are built on first request and then reused for the
 * life of this factory; any unknown id yields null.
 */
package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.SupportModuleFactory
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.screens.routing.RouterWrapper

class ElberexLegacyModuleFactory : SupportModuleFactory {

	/**
	 * The router is fetched from the application's assembly on first access, so the assembly must
	 * be ready before the first lookup.
	 */
	private val authModule: ElberexModule<RouterWrapper, ModuleArguments> by lazy {
		ElberexModule(
			43770,
			BaseApp
				.getApplication()
				.getAssembly()
				.getInstance(ElberexAuthRouter::class.java),
		)
	}

	private val mainModule: MainModule by lazy {
		MainModule(
			BaseApp
				.getApplication()
				.getAssembly()
				.getInstance(AppEventBus::class.java),
		)
	}

	override fun getLegacyModule(moduleId: Int): Module? {
		return when (moduleId) {
			// This id must stay equal to the one given to ElberexModule above.
			43770 -> authModule
			MainModule.MODULE_ID -> mainModule
			else -> null
		}
	}
}
