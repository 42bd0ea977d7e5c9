/*
 * Loads a survey's answers from the API service and turns them into ComponentData pages through
 * MyTeamConverter.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.data.ComponentData
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SurveyAnswersDetailsInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val teamConverter: MyTeamConverter
) : Interactor() {
    /**
     * Suspends for the API call; a failure from it or from the conversion propagates to the
     * caller. Each inner list is one page of components.
     */
    suspend fun getAnswers(surveyId: Int, userId: Int, managerId: Int): List<List<ComponentData>> {
        teamApiService.getSurveyAnswersList(surveyId, userId, managerId).let { questions ->
            return teamConverter.convertQuestions(questions)
        }
    }
}
