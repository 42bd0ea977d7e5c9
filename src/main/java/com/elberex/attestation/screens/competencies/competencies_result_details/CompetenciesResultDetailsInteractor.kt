/*
 * Loads a statistic record by id from the shared provider and maps its competencies to
 * name-and-percent list items, delivered as one emission.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

class CompetenciesResultDetailsInteractor : Interactor() {

    private val statisticProvider = BaseApp.application.assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    fun getCompetencies(id: Int): Single<List<CompetencyResultItem>> {
        return Single.create {
            // getOrCreate runs only when the Single is subscribed, so the caller's scheduler
            // decides the thread, and an exception thrown here reaches the subscriber as an error.
            val competencies = statisticProvider.getOrCreate(id).competencies.map { competency ->
                CompetencyResultItem(competency.name, competency.percent)
            }

            it.onSuccess(competencies)
        }
    }
}
