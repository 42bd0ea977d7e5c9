/*
 * Builds the results-list entry for a survey from its interview statistic. It keeps the material's
 * id, name, turns and order, and takes the start time and timestamp from the statistic. The status
 * is PASSED when the survey is completed and FAILED otherwise.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.screens.attestation_common.AttestationInteractor

import javax.inject.Inject

class SurveyScoresInteractor @Inject constructor(
    private val statisticProvider: InterviewStatisticProvider
) : AttestationInteractor() {
    /**
     * This is looked up in the application assembly on first use, not injected.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {
        val interviewStatistic = statisticProvider.getOrCreate(material.id)
        // The module id falls back to -1, and the title to null, when there is no "evaluations"
        // support module configuration. A survey never gets NOT_PASSED_YET, because an uncompleted
        // one shows as FAILED.
        return MaterialListBean(
            material.id,
            material.name,
            configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
            configurationManager.getSupportModuleConfiguration("evaluations")?.title,
            null,
            0,
            material.turns,
            interviewStatistic.startTime,
            interviewStatistic.timestamp,
            material.order,
            if (interviewStatistic.completed) MaterialStatus.PASSED else MaterialStatus.FAILED,
            ResultType.Survey,
            false,
            true,
            false,
            false,
            0,
            0,
            null
        )
    }
}
