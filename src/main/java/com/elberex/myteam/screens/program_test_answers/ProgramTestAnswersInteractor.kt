/*
 * Fetches one program test material for a user through the API service and turns the response into
 * ComponentData objects for the test answers screen. getData returns the raw bean. The caller then
 * passes its success payload to getHeaderDataComponent for the summary card and to
 * getQuestionsComponent for the question groups. All services are resolved from the application
 * assembly when the interactor is created. isOnline and canAssignReward are plain checks that the
 * presenter makes before loading and when deciding whether to show the reward action.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.material_details.ProgramTestQuestion
import com.elberex.screens.types.base.interactor.Interactor

class ProgramTestAnswersInteractor : Interactor() {

    private val contextService = BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val statusProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun isOnline() = contextService.isOnline()

    suspend fun getData(
        userId: Int,
        programId: Int,
        materialId: Int,
        managerId: Int
    ): BaseElberexBean<ProgramMaterialResponse, Any> {
        return apiService.getProgramMaterial(userId, programId, materialId, managerId)
    }

    fun getHeaderDataComponent(response: ProgramMaterialResponse): ComponentData {
        val componentData = ComponentData()
        componentData += TitleComponent(response.material.name)
        // The best-attempt date description is added only when startTime is non-null, so the
        // header may lack a DescriptionComponent.
        response.statistic.startTime?.let { date ->
            componentData += DescriptionComponent(stringProvider.getDateBestAttempt(date))
        }
        // A missing percent falls back to 0 and is paired with a maximum of 100, so a statistic of
        // 75 gives progress 75 of 100.
        componentData += ProgressComponent(response.statistic.percent?.toFloat() ?: 0f, 100f)
        componentData += StatusComponent(statusProvider.getStatusMaterial(response.statistic))
        // Missing attempt counts become 0 instead of dropping the component, so the attempts entry
        // is always present.
        componentData += AttemptsComponent(response.statistic.attempt ?: 0, response.material.attemptsCount ?: 0)
        val time = response.material.testTime ?: 0
        // The time component is added only when hasTestTime is exactly 1. testTime is multiplied
        // by 60 before formatting, so 30 becomes 1800L.
        if (response.material.hasTestTime == 1)
            componentData += TimeComponent(timeFormatter.formatTimerTest(time * 60L))

        return componentData
    }

    /**
     * Produces one ComponentData per distinct status returned by getQuestionStatus, ordered by
     * that status's ordinal. A null userResults yields an empty list. For example, results with
     * statuses FAILURE, SUCCESS and FAILURE give two groups: a FAILURE group of two and a SUCCESS
     * group of one, placed by their enum order.
     */
    fun getQuestionsComponent(response: ProgramMaterialResponse): List<ComponentData> {
        val result = mutableListOf<ComponentData>()

        val questions = response.questions
        // Group answers by status and order the groups by status
        response.statistic.userResults
            ?.groupBy { statusProvider.getQuestionStatus(it) }
            ?.toSortedMap(compareBy { it.ordinal })
            ?.forEach { (status, questionsStatDto) ->
                result += getQuestionComponent(questions, questionsStatDto, status)
            }

        return result
    }

    /**
     * Builds one group. Its title is chosen from the status, and any status other than SUCCESS or
     * FAILURE gets the no-answer title. The status itself follows the title, then a list with one
     * title entry per result in the group.
     */
    private fun getQuestionComponent(
        questions: List<ProgramTestQuestion>,
        questionsStatDto: List<ProgramMaterialTestUserResultDto>,
        status: StatusMaterial
    ): ComponentData {
        val componentData = ComponentData()
        when (status) {
            StatusMaterial.SUCCESS -> {
                componentData += TitleComponent(stringProvider.getCorrect())
            }
            StatusMaterial.FAILURE -> {
                componentData += TitleComponent(stringProvider.getNotCorrect())
            }
            else -> {
                componentData += TitleComponent(stringProvider.getNoAnswer())
            }
        }
        componentData += StatusComponent(status)

        val listComponentData = mutableListOf<ComponentData>()
        questionsStatDto.forEach {
            val questionComponentData = ComponentData()
            // Results are matched to questions by id with a linear search. A result with no
            // matching question gets an empty name rather than being dropped, so the list size
            // always equals the group size.
            val name = questions.find { question -> question.id == it.id }?.name ?: ""
            questionComponentData += TitleComponent(name)
            listComponentData += questionComponentData
        }
        componentData += ListComponent(listComponentData)

        return componentData
    }

    /**
     * The reward action depends only on whether the "achievements" module is available.
     */
    fun canAssignReward(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
    }
}
