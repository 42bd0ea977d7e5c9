/*
 * Builds a display tree of ComponentData from a LearningProgram: an optional certificate entry
 * first, then one entry per section in sorted order, all wrapped in one root ComponentData. Before
 * building sections, map works out the locked material ids once and hands them to each section
 * closure, together with a NumberingState built from the program's numbering type and this mapper.
 * Each kept material entry gets an id, a numbered title, optional lock and on-checking markers, a
 * status and a clickable marker. Every dependency comes from the application assembly when the
 * mapper is constructed, so the application must be set up first.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileUtils
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider

class LearningProgramSectionMaterialMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * Internal rather than private, so other classes in the module, such as the closures that are
     * given this mapper, can reach it.
     */
    internal val stringProvider: LearningProgramStringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    internal val materialIconProvider: MaterialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider: StatusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val statusIconProvider: StatusIconProvider = BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)

    override fun map(from: LearningProgram): ComponentData {
        val sectionsList: MutableList<ComponentData> = ArrayList()
        val numberingState = LearningProgramDetailsInteractor.NumberingState(from.numberingType)
        // Computed once for the whole program, because whether a material is locked depends on
        // materials in earlier sections.
        val lockedIds = getLockedMaterialIds(from)

        // Added only when both statistic and certificate are non-null, and before any section, so
        // it is always the first entry.
        from.statistic?.certificate?.let {
            ComponentData().apply {
                ComponentData(LearningProgramSectionMaterialMapperMapClosure1x1x1(it, this@LearningProgramSectionMaterialMapper)).also { data ->
                    +ListComponent(listOf(data))
                }
            }.also {
                sectionsList += it
            }
        }

        // A null sections list yields no section entries; index is the position after sorting, not
        // any stored order.
        from.sections?.sortedWith(LearningProgramSectionMaterialMapperMapInlinedSortedByClosure<LearningProgramSection>())?.let {
            it.forEachIndexed { index, section ->
                sectionsList += ComponentData(LearningProgramSectionMaterialMapperMapClosure3x1(
                        section,
                        numberingState,
                        index,
                        this,
                        lockedIds))
            }
        }

        // The root wraps the list, so an empty program still maps to a root whose list is empty.
        return ComponentData(LearningProgramSectionMaterialMapperMapClosure4(sectionsList))
    }

    private fun getTitleWithOrder(title: String, order: Int): String {
        // For example, title "Intro" with order 3 gives "3. Intro".
        return String.format("%d. %s", order, title)
    }

    private fun getTitleWithOrder(title: String, order: Int, materialOrder: Int): String {
        // Unlike the two-argument form, there is no dot after the second number: order 2 and
        // materialOrder 4 give "2.4 Intro".
        return String.format("%d.%d %s", order, materialOrder, title)
    }

    internal fun getSectionMaterialsList(
            section: LearningProgramSection,
            numberingState: LearningProgramDetailsInteractor.NumberingState,
            lockedMaterialIds: List<Int>
    ): MutableList<ComponentData> {
        val materials: MutableList<ComponentData> = ArrayList()

        // Materials are ordered by the order of the materialLight entry with the same id; a
        // material without a matching entry has a null key, and sortedBy puts nulls first. A null
        // materials list gives an empty result.
        section.materials?.sortedBy { material -> section.materialLight.find { it.id == material.id }?.order }?.forEach {
            ComponentData(LearningProgramSectionMaterialMapperGetSectionMaterialsListMaterialDataClosure2x1(it, this)).also { componentData ->
                if (componentData.data.isNotEmpty()) {
                    with(componentData) {
                        +IdComponent(it.id)
                        // Example: with "through" and throughIndex 5, the third kept material is
                        // titled "8. name"; with "hierarchical" and sectionIndex 2, the first is
                        // "2.1 name". Any other option shows the plain name.
                        when (numberingState.numberingOption) {
                            "sections" -> {
                                +TitleComponent(getTitleWithOrder(it.name, materials.size + 1))
                            }
                            "hierarchical" -> {
                                +TitleComponent(getTitleWithOrder(it.name, numberingState.sectionIndex, materials.size + 1))
                            }
                            "through" -> {
                                +TitleComponent(getTitleWithOrder(it.name, numberingState.throughIndex + materials.size + 1))
                            }
                            else -> {
                                +TitleComponent(it.name)
                            }
                        }

                        val statusMaterialList = mutableListOf<StatusMaterial>(statusMaterialProvider.getStatusMaterial(it.statistic))

                        // A locked material describes the points it can earn when maxPoints is
                        // positive, and otherwise the generic locked text.
                        if (it.id in lockedMaterialIds) {
                            componentData += IsLockComponent
                            +DescriptionComponent(if (it.maxPoints > 0) stringProvider.getCanEarnPointsText(it.maxPoints) else stringProvider.lockedDescription)
                        }

                        // The comparison with true makes a null statistic count as not being
                        // checked.
                        if (it.statistic?.isChecking() == true) {
                            +DescriptionComponent(stringProvider.onCheckingString)
                            +ImageErrorComponent(statusIconProvider.onChecking)
                        }

                        +StatusComponent(statusMaterialList)
                        +ClickableComponent()
                    }
                    materials += componentData
                }
            }
        }

        return materials
    }

    internal fun getDocumentSubType(uri: String?): String {
        // The extension sets are tested in order, so an extension in more than one set takes the
        // first matching subtype.
        return when (FileUtils.getExtension(uri)) {
            in LimitConstant.supportedExtensionImageJpgJpegPng -> "image"
            in LimitConstant.supportedExtensionsOfDocuments -> "document"
            in LimitConstant.supportedExtensionsOfPresentation -> "presentation"
            in LimitConstant.supportedExtensionsOfTables -> "table"
            else -> "unsupported"
        }
    }

    internal fun getDescriptionByDocumentSubType(type: String): String {
        // Any other value, including "unsupported", falls back to the generic file description.
        return when (type) {
            "image" -> stringProvider.imageDescription
            "table" -> stringProvider.tableDescription
            "presentation" -> stringProvider.presentationDescription
            "document" -> stringProvider.documentDescription
            else -> stringProvider.fileDescription
        }
    }

    internal fun getPassingPointsDescription(materialType: String, material: LearningProgramMaterial): String {
        // A missing statistic counts as zero points.
        val point = material.statistic?.points ?: 0
        val resultParts = mutableListOf<String>()

        if (materialType == "scorm") {
            resultParts += stringProvider.scormDescription
        }

        if (material.maxPoints > 0) {
            resultParts += stringProvider.getPointsFromPointsText(point, material.maxPoints)
        }

        // Example: a "scorm" material with maxPoints 10 gives the scorm text, ", ", then the
        // points text; with neither condition met the result is an empty string.
        return resultParts.joinToString(", ")
    }

    internal fun getVideoAndLongreadPassingDescription(material: LearningProgramMaterial): String {
        val points = material.statistic?.points ?: 0
        val percent = material.statistic?.percent ?: 0
        val attempt = material.statistic?.attempt ?: 0

        val resultParts = mutableListOf<String>()

        // The percent is always first, even when the statistic is missing, in which case it reads
        // "0%".
        resultParts += "$percent%"

        // Points and attempts are shown only for rated materials, each only when its maximum is
        // positive.
        if (material.isRating) {
            if (material.maxPoints > 0) {
                resultParts += stringProvider.getPointsFromPointsText(points, material.maxPoints)
            }

            if (material.attemptsCount > 0) {
                resultParts += stringProvider.getAttemptsString(attempt, material.attemptsCount)
            }
        }

        return resultParts.joinToString(", ")
    }

    internal fun getPassingDescription(material: LearningProgramMaterial): String {
        val points = material.statistic?.points ?: 0
        val percent = material.statistic?.percent ?: 0
        val attempt = material.statistic?.attempt ?: 0

        val resultParts = mutableListOf<String>()

        // Each of the three parts is optional here, so the result can be an empty string.
        if (material.isShowPercent) {
            resultParts += "$percent%"
        }

        if (material.maxPoints > 0) {
            resultParts += stringProvider.getPointsFromPointsText(points, material.maxPoints)
        }

        if (material.attemptsCount > 0) {
            resultParts += stringProvider.getAttemptsString(attempt, material.attemptsCount)
        }

        return resultParts.joinToString(", ")
    }

    private fun getLockedMaterialIds(program: LearningProgram): List<Int> {
        // Locking applies only when neither the user nor the program allows skipping; otherwise no
        // id is locked.
        return if (!userStorage.user.isAllowSkipMaterials() && !program.allowSkipMaterial) {
            val lockedIds: MutableList<Int> = ArrayList()
            // every material after the first required, not yet successful one is locked
            var skip = false
            // Sections and materials are sorted the same way as in map, so locking follows the
            // order shown on screen, and skip carries over from one section to the next.
            program.sections?.sortedWith(LearningProgramSectionMaterialMapperGetLockedMaterialIdsInlinedSortedByClosure<LearningProgramSection>())?.forEach { section ->
                section.materials?.sortedBy { material -> section.materialLight.find { it.id == material.id }?.order }?.forEach { material ->
                    if (skip) {
                        lockedIds += material.id
                    }

                    // This check comes after the lock test, so the blocking material itself stays
                    // open. Example: for A (required, not successful), B and C, only B and C are
                    // locked.
                    val isRequired = section.materialLight.find { it.id == material.id }?.isRequired == true
                    val statusMaterial = statusMaterialProvider.getStatusMaterial(material.statistic)
                    // Optional materials never start locking, whatever their status.
                    if (isRequired && statusMaterial != StatusMaterial.SUCCESS) {
                        skip = true
                    }
                }
            }

            lockedIds
        } else {
            emptyList()
        }
    }
}
