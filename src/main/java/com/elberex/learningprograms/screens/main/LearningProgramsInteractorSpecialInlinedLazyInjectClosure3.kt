/*
 * Returns the learning-program string provider from the application assembly whenever invoked; the
 * closure keeps no state, so each call performs a new lookup.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure3 : () -> LearningProgramStringProvider {
	override fun invoke(): LearningProgramStringProvider {
		return BaseApp.application.assembly.getInstance(LearningProgramStringProvider::class.java)
	}
}
