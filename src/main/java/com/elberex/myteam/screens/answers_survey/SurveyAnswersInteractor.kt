/*
 * Gives the survey answers screen its data through injected services. It reads network state,
 * fetches answers by survey, user and manager id, maps questions to list components, and decides
 * whether a reward can be offered. It keeps no state of its own.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.data.ComponentData
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SurveyAnswersInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val teamConverter: MyTeamConverter,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {

    /**
     * Read again on each access, so it reflects the connection at call time.
     */
    val isOnline: Boolean get() {
        return networkStateProvider.isConnected
    }

    suspend fun getAnswers(
        surveyId: Int,
        userId: Int,
        managerId: Int
    ): AnswersResponse {
        return teamApiService.getSurveyAnswersList(surveyId, userId, managerId)
    }

    fun convert(question: List<QuestionDto>): List<ComponentData> {
        return teamConverter.mapQuestionsToComponentData(question).toMutableList()
    }

    /**
     * False when the achievements module is off or managerId is zero or negative; for example,
     * manager 7 with the module on gives true.
     */
    fun canReward(managerId: Int): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements") && managerId > 0
    }
}
