/*
 * Resolves the network state provider from the application assembly each time this no-argument
 * function is invoked, holding no state of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {
	override fun invoke(): NetworkStateProvider {
		return BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
	}
}
