/*
 * Reads a competency test's stored statistic to find out whether any attempt has been completed
 * yet.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsWrapperInteractor : Interactor() {

	@Suppress("ProtectedInFinal", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
	private val statisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(
		CompetenciesTestStatisticProvider::class.java
	)

	fun isFirstAttempt(id: Int): Boolean {
		val statistic = statisticProvider.getObject(id)
		// If there is no statistic, the count is taken as zero, so a test with no record counts as
		// a first attempt.
		return (statistic?.completedCurrentTurns ?: 0) == 0
	}
}
