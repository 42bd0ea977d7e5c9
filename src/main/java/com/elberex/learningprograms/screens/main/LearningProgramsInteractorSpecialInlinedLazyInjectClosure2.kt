/*
 * Supplies the material icon provider through a no-argument function, and every call asks the
 * application assembly for it afresh.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MaterialIconProvider

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure2 : () -> MaterialIconProvider {
	override fun invoke(): MaterialIconProvider {
		return BaseApp.application.assembly.getInstance(MaterialIconProvider::class.java)
	}
}
