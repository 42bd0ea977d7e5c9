/*
 * Fetches the user storage from the application assembly on each invocation; this closure holds no
 * state of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure4 : () -> UserStorage {
	override fun invoke(): UserStorage {
		return BaseApp.application.assembly.getInstance(UserStorage::class.java)
	}
}
