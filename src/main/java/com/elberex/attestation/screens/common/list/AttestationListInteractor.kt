/*
 * Serves as the base interactor for attestation list screens. Subclasses supply getItems, which
 * emits list components through the given listener, while getIsNewCounters gathers new-item counts
 * from the test, interview and competencies providers obtained from the app assembly.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.screens.types.base.interactor.Interactor

abstract class AttestationListInteractor : Interactor() {

    private val testProvider = BaseApp.getApplication()
            .assembly.getInstance(TestProvider::class.java)

    private val interviewProvider = BaseApp.getApplication()
            .assembly.getInstance(InterviewProvider::class.java)

    private val competenciesProvider = BaseApp.getApplication()
            .assembly.getInstance(CompetenciesProvider::class.java)

    abstract suspend fun getItems(listener: EmitListener<List<ComponentData>>)

    /**
     * Counts are read in the order tests, interviews, competencies, and the competencies count is
     * read as a property rather than through getNewCount.
     */
    suspend fun getIsNewCounters() = AttestationIsNew(
            testProvider.getNewCount(),
            interviewProvider.getNewCount(),
            competenciesProvider.newCompetenciesCount
    )

}
