/*
 * Looks up the status material provider in the application assembly at every call, acting as a
 * stateless function that yields it.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.StatusMaterialProvider

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure5 : () -> StatusMaterialProvider {
	override fun invoke(): StatusMaterialProvider {
		return BaseApp.application.assembly.getInstance(StatusMaterialProvider::class.java)
	}
}
