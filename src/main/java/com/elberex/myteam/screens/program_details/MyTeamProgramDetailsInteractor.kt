/*
 * Fetches one employee's learning program and turns the reply into ComponentData for the screen.
 * getData returns the raw reply, and the caller passes its ProgramDetailsResponse to
 * getHeaderDataComponent and getSectionsComponent. Both read the program, its materials list and
 * the employee's per-material statistics. StatusMaterialProvider gives each material's status, and
 * that status decides its description text and whether its row can be tapped. The dependencies are
 * looked up in the application assembly when the interactor is constructed, rather than passed in.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Builds the header and the sections of one employee's learning program from the server's
 * program details: each section is a group of its materials with the employee's status on each.
 */
internal class MyTeamProgramDetailsInteractor : Interactor() {

    /**
     * Looked up once per instance, so the assembly must already be built when this interactor is
     * created.
     */
    private val contextService = BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val statusProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun isOnline() = contextService.isOnline()

    /**
     * Only forwards to the API service, and nothing here catches a failed request, so it reaches
     * the caller.
     */
    suspend fun getData(userId: Int, programId: Int, managerId: Int): BaseElberexBean<ProgramDetailsResponse, Any> {
        return apiService.getProgramMaterials(userId, programId, managerId)
    }

    /**
     * Title, the employee's last activity in the program, the share of its materials passed and
     * the program's image.
     */
    fun getHeaderDataComponent(response: ProgramDetailsResponse): ComponentData {
        val componentData = ComponentData()
        val program = response.learningProgram
        componentData += TitleComponent(program.name ?: "")

        val statistics = response.statistic.materials
        // Takes each material's end time, or its start time when it has none, drops values of zero
        // or less and keeps the largest. For example, end null with start 100 and end 250 give
        // 250. With no usable time, no description is added.
        statistics.mapNotNull { it.endTime ?: it.startTime }.filter { it > 0 }.maxOrNull()?.let {
            componentData += DescriptionComponent(stringProvider.getLastActive(it))
        }

        val materialIds = response.materials.map { it.id }
        // Only statistics of materials listed in the reply are counted. For example, 2 passed out
        // of 3 listed materials gives 66.67 of 100.
        val passed = statistics.count {
            it.id in materialIds && statusProvider.getStatusMaterial(it) == StatusMaterial.SUCCESS
        }
        // Guards the division, so a program with no materials shows 0 instead of NaN.
        val percent = if (materialIds.isEmpty()) 0f else passed * 100f / materialIds.size
        componentData += ProgressComponent(percent, 100f)

        program.imageWide?.let { componentData += ImageComponent(it) }
        return componentData
    }

    /**
     * One group per section in section order, each holding its materials in their order. A test
     * the employee has a result for opens its answers; a material the app can't show is marked.
     */
    fun getSectionsComponent(response: ProgramDetailsResponse): List<ComponentData> {
        // Both maps are keyed by id. A section entry whose id has no material in the reply is
        // skipped by mapNotNull, and a material with no statistic is passed on with null.
        val materials = response.materials.associateBy { it.id }
        val statistics = response.statistic.materials.associateBy { it.id }

        return response.learningProgram.sections.sortedBy { it.order }.map { section ->
            val items = section.materials.orEmpty().sortedBy { it.order }.mapNotNull { light ->
                materials[light.id]?.let { getMaterialComponent(it, statistics[light.id]) }
            }
            ComponentData().apply {
                this += TitleComponent(section.name)
                // A null or blank description adds no component.
                section.description?.takeIf { it.isNotBlank() }?.let { this += DescriptionComponent(it) }
                // Each section carries the type string "group", while its material rows carry
                // their material type.
                this += TypeStringComponent("group")
                this += ListComponent(items)
            }
        }
    }

    private fun getMaterialComponent(material: MaterialDto, statistic: ProgramMaterialStatisticDto?): ComponentData {
        val status = statusProvider.getStatusMaterial(statistic)
        return ComponentData().apply {
            this += IdComponent(material.id)
            this += TitleComponent(material.name)
            this += TypeStringComponent(material.type)
            this += StatusComponent(status)
            this += ImageErrorComponent(materialIconProvider.getIconSecondary(material.type))
            // A description is added only when there is a statistic and getDescription returns
            // non-empty text.
            statistic?.let { getDescription(material, it) }?.takeIf { it.isNotEmpty() }?.let {
                this += DescriptionComponent(it)
            }
            // Being unsupported takes precedence, so a test flagged with mobile_incompatibility 1
            // is never clickable. Otherwise, only a test whose status isn't NONE gets a
            // ClickableComponent.
            if (material.mobile_incompatibility == 1) {
                this += IsMaterialUnsupportedComponent
            } else if (material.type == MaterialDto.TYPE_TEST && status != StatusMaterial.NONE) {
                this += ClickableComponent()
            }
        }
    }

    private fun getDescription(material: MaterialDto, statistic: ProgramMaterialStatisticDto): String? {
        // No text for a material with status NONE and no percent. A NONE material that still has a
        // percent goes on to its type's text.
        if (statusProvider.getStatusMaterial(statistic) == StatusMaterial.NONE && statistic.percent == null) return null
        // Types outside this list return null and so get no description.
        return when (material.type) {
            // A missing percent, attempt or allowed attempts count is passed as 0.
            MaterialDto.TYPE_TEST -> stringProvider.getCompletedTestDescription(
                statistic.percent ?: 0,
                statistic.attempt ?: 0,
                material.attemptsCount ?: 0
            )
            MaterialDto.TYPE_VIDEO -> stringProvider.getCompletedVideoDescription(statistic.percent ?: 0)
            MaterialDto.TYPE_LONGREAD -> stringProvider.getCompletedLongreadDescription(statistic)
            MaterialDto.TYPE_PDF -> stringProvider.getPdfDescription()
            MaterialDto.TYPE_DOCUMENT -> stringProvider.getDocumentDescription()
            MaterialDto.TYPE_LINK -> stringProvider.getLinkDescription()
            MaterialDto.TYPE_HTML -> stringProvider.getHtmlDescription()
            MaterialDto.TYPE_SCORM -> stringProvider.getScormDescription()
            else -> null
        }
    }

    fun canAssignReward(): Boolean {
        // The reward button depends on the "achievements" module being available.
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
    }
}
