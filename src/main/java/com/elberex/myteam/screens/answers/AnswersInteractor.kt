/*
 * Builds the answers screen data by merging an employee's material header and that material's
 * answered questions into one ComponentData tree. The API, context, availability and converter
 * services resolve lazily from the application assembly. The other methods hand off to them for
 * online state, the achievements module and grouping by status.
 */
package com.elberex.myteam.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamAnswerStatusStringProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.screens.types.base.interactor.Interactor

class AnswersInteractor : Interactor() {

    private val apiService: MyTeamApiService by lazy { BaseApp.application!!.assembly.getInstance(MyTeamApiService::class.java) }
    private val contextService: MyTeamContextService by lazy { BaseApp.application!!.assembly.getInstance(MyTeamContextService::class.java) }
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy { BaseApp.application!!.assembly.getInstance(ModuleAvailabilityProvider::class.java) }
    /**
     * Built eagerly, unlike the lazy services, so the assembly must already supply
     * MyTeamStringProvider when the interactor is created.
     */
    private val statusStringProvider = MyTeamAnswerStatusStringProvider(BaseApp.application!!.assembly.getInstance(MyTeamStringProvider::class.java))
    private val myTeamConverter: MyTeamConverter by lazy { BaseApp.application!!.assembly.getInstance(MyTeamConverter::class.java)  }

    suspend fun getQuestions(contentType: String, materialId: Int, userId: Int, managerId: Int) : ComponentData {
        val employeeMaterials = apiService.getEmployeeMaterials(userId, managerId).success
        // If the materials call has no success body, or no material matches materialId, return@let
        // null falls through and the header starts as an empty ComponentData.
        val materialComponentHeaderData = employeeMaterials?.let { response ->
            myTeamConverter.mapUserMaterial(response.materials.firstOrNull {
                it.id == materialId
            } ?: return@let null)
        } ?: ComponentData()

        val response = apiService.getAnswers(
            contentType,
            materialId,
            userId,
            managerId)
        // An error payload aborts with a CodeException carrying its code before any answers are
        // read.
        response.error?.let { throw CodeException(it.code) }
        // Questions keep the API's order, and a missing question text becomes an empty title.
        val questions = response.success
                .map { dto ->
                    ComponentData {
                        +TitleComponent(dto.question ?: "")
                        +IdComponent(dto.id)
                        +OrderComponent(dto.order)
                        +StatusComponent(when (dto.status) {
                            // Only these two status values map to success or failure; any other
                            // value shows as NONE.
                            QuestionDto.STATUS_CORRECT -> StatusMaterial.SUCCESS
                            QuestionDto.STATUS_NOT_CORRECT -> StatusMaterial.FAILURE
                            else -> StatusMaterial.NONE
                        })
                    }
                }
        // The user's name becomes the category title, and it is empty when the name is null.
        materialComponentHeaderData += CategoryTitleComponent(employeeMaterials.user.name ?: "")
        materialComponentHeaderData+=ListComponent(questions)
        return materialComponentHeaderData
    }

    fun isOnline() = contextService.isOnline()

    fun isAchievementsAvailable(): Boolean = moduleAvailabilityProvider.isModuleAvailable("achievements")

    /**
     * Hands off to the converter with the answer-status labels and allowEmpty set to false.
     */
    fun splitByStatus(source: List<ComponentData>) =
        myTeamConverter.splitByStatus(source, statusStringProvider = statusStringProvider, allowEmpty = false)

}
