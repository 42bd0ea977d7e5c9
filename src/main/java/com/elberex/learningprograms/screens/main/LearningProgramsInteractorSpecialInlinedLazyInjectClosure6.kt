/*
 * Resolves the search API service from the application assembly when invoked; nothing is stored,
 * so repeated calls repeat the lookup.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.search.api.SearchApiService

class LearningProgramsInteractorSpecialInlinedLazyInjectClosure6 : () -> SearchApiService {
	override fun invoke(): SearchApiService {
		return BaseApp.application.assembly.getInstance(SearchApiService::class.java)
	}
}
