/*
 * Derives progress, rating points and an overall status for a learning program by flattening its
 * sections into materials and reading each material's statistic. Statistics become StatusMaterial
 * values through a provider taken from the application assembly when the helper is built. Status
 * counting works on required materials, or on the non-required ones when none are required. The
 * resulting counts feed the percent and status methods. API status strings are mapped separately.
 */
package com.elberex.learningprograms

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.StatusMaterialProvider
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

class LearningProgramHelper {

    /**
     * Resolved once per helper instance, so the application assembly must be ready before a helper
     * is created.
     */
    private val statusMaterialProvider = BaseApp.getApplication().assembly.getInstance<StatusMaterialProvider>()

    private fun LearningProgramMaterialStatistic.status(): StatusMaterial {
        return statusMaterialProvider.getStatusMaterial(this)
    }

    private fun LearningProgram.materials(): List<LearningProgramMaterial> {
        // Null sections and null material lists both count as empty.
        return sections?.map { it.materials ?: listOf() }?.flatten() ?: listOf()
    }

    /**
     * Unlike materials(), this returns null when sections is null.
     */
    fun getTests(learningProgram: LearningProgram) = learningProgram.sections?.map { it.materials ?: listOf() }
        ?.flatten()
        ?.filter { it.type == "test" }

    private fun LearningProgram.materialsLight(): List<MaterialLight> {
        return sections?.map { it.materialLight }?.flatten() ?: listOf()
    }

    private fun LearningProgram.groupByRequired(): List<LearningProgramMaterial> {

        return materialsLight().run {
            // If any light material is required, only those are kept. Otherwise the non-required
            // ones are used. Example: A required and B not gives [A]; both not required gives [A,
            // B].
            groupBy { it.isRequired }[true] ?: groupBy { it.isRequired }[false] ?: listOf()
        }
            .map { it.id }
            .run {
                // Full materials are then matched to the chosen light entries by id.
                materials().filter { inner -> this.contains(inner.id) }
            }

    }

    /**
     * Получить максимальную и минимальную даты прохождения материалов
     */
    fun getDateRange(learningProgram: LearningProgram): Pair<Long, Long> {

        var minDate = Long.MAX_VALUE
        var maxDate = 0L

        // Materials without a statistic are skipped, and a startTime of 0 is treated as unset.
        learningProgram.materials().mapNotNull { it.statistic }.forEach {
            val startDate = it.startTime
            if (startDate != 0L) {
                minDate = min(startDate, minDate)
            }

            // Both ends of the range come from startTime.
            if (startDate != 0L) {
                maxDate = max(startDate, maxDate)
            }
        }

        // With no dated statistic the result is (0, 0).
        return (if (minDate == Long.MAX_VALUE) 0L else minDate) to maxDate
    }

    fun getPercentPassing(learningProgram: LearningProgram) = getPercentPassing(getMaterialsCount(learningProgram))

    /**
     * Example: 2 successes of 3 gives 66.67, which rounds to 67. When maxCount is 0, 0/0 gives
     * NaN, and toInt turns that into 0.
     */
    fun getPercentPassing(materialsCount: MaterialsCounterData) = round((materialsCount.successCount.toFloat().div(materialsCount.maxCount).times(100))).toInt()

    fun getRatingData(learningProgram: LearningProgram): PointsCounterData {
        var maxPoints = 0
        var earnPoints = 0
        var materialInRatingCount = 0

        learningProgram.materials().forEach { material ->
            if (material.isRating) {
                materialInRatingCount++

                maxPoints += material.maxPoints

                // Points count for a succeeded material, or for a video still in progress. Failed,
                // checking and assigned materials earn nothing.
                material.statistic?.let { statistic ->
                    if (statistic.status() == StatusMaterial.SUCCESS || (statistic.status() == StatusMaterial.IN_PROGRESS && material.type == "video")) {
                        earnPoints += statistic.points
                    }
                }
            }
        }

        // inRating is true as soon as one material is in the rating, even if its maxPoints is 0.
        return PointsCounterData(
            maxPoints = maxPoints,
            earnPoints = earnPoints,
            inRating = materialInRatingCount > 0
        )
    }

    fun getMaterialsCount(learningProgram: LearningProgram): MaterialsCounterData {
        var maxMaterials = 0
        var successMaterials = 0
        var failureMaterials = 0
        var checkingMaterials = 0
        var inProgressMaterials = 0
        var checkedMaterials = 0

        // Only the required-or-fallback set from groupByRequired is counted, so maxCount can be
        // smaller than the full material count.
        learningProgram.groupByRequired().forEach { material ->
            maxMaterials++

            material.statistic?.let { statistic ->

                if (statistic.isChecked == true) {
                    // The checked count is independent of status, so a material can add to both.
                    checkedMaterials++
                }

                // Any other status, such as ASSIGNED, only raises maxCount.
                when (statistic.status()) {
                    StatusMaterial.SUCCESS -> successMaterials++
                    StatusMaterial.FAILURE -> failureMaterials++
                    StatusMaterial.ON_CHECKING -> checkingMaterials++
                    StatusMaterial.IN_PROGRESS -> inProgressMaterials++
                    else ->
                        Unit
                }
            }
        }

        return MaterialsCounterData(
            maxCount = maxMaterials,
            successCount = successMaterials,
            failureCount = failureMaterials,
            checkingMaterials = checkingMaterials,
            inProgressMaterials = inProgressMaterials,
            checkedMaterials = checkedMaterials
        )
    }

    fun getStatusByMaterialsCount(materialsCount: MaterialsCounterData): StatusMaterial {
        return when {
            // Branch order matters: any material on checking wins over success and failure. With
            // maxCount 0 and nothing checking, the next branch gives SUCCESS.
            materialsCount.checkingMaterials > 0 -> StatusMaterial.ON_CHECKING

            materialsCount.successCount == materialsCount.maxCount -> StatusMaterial.SUCCESS

            materialsCount.failureCount != 0 -> StatusMaterial.FAILURE

            // Reached only with nothing checking, no failures and not all succeeded. At least one
            // success or in-progress is needed, otherwise the result is ASSIGNED.
            materialsCount.failureCount == 0
                    && materialsCount.successCount != materialsCount.maxCount
                    && (materialsCount.successCount > 0
                    || materialsCount.inProgressMaterials > 0) -> StatusMaterial.IN_PROGRESS

            else -> StatusMaterial.ASSIGNED
        }
    }

    /**
     * Преобразует строковый статус из API в StatusMaterial
     */
    fun getStatus(status: String?): StatusMaterial {
        // Both "failure" and "fail" map to FAILURE. Null or unknown strings give ASSIGNED.
        return when (status) {
            "completed" -> StatusMaterial.SUCCESS
            "failure" -> StatusMaterial.FAILURE
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else->StatusMaterial.ASSIGNED
        }
    }

    fun getGlobalStatus(materialsCount: MaterialsCounterData): StatusMaterial {

        // ON_CHECKING and IN_PROGRESS collapse to ASSIGNED here.
        return when (getStatusByMaterialsCount(materialsCount)) {
            StatusMaterial.SUCCESS -> StatusMaterial.SUCCESS
            StatusMaterial.FAILURE -> StatusMaterial.FAILURE
            else -> StatusMaterial.ASSIGNED
        }
    }

    fun getGlobalStatus(status: String?): StatusMaterial {

        // Narrower than getStatus: "fail", "in_progress" and "checking" all give ASSIGNED.
        return when (status) {
            "completed" -> StatusMaterial.SUCCESS
            "failure" -> StatusMaterial.FAILURE
            else -> StatusMaterial.ASSIGNED
        }
    }

    fun hasOfflineMaterials(learningProgram: LearningProgram): Boolean {

        val materials = learningProgram.sections?.mapNotNull { it.materials }?.flatten()
        val light = learningProgram.sections?.map {it.materialLight}?.flatten()

        // True only when there is at least one full material and as many light entries. Example: 3
        // light entries against 2 full materials gives false.
        if (!materials.isNullOrEmpty()&& light?.size == materials.size) {
            return true
        }

        return false
    }

    fun getMaterialsLastUpadtedAt(materials: List<LearningProgramMaterial>?): Long {

        // A null or empty list gives 0.
        return materials?.maxByOrNull { it.updatedAt }?.updatedAt ?: 0L
    }

    /**
     * Counts describe only the material set chosen by groupByRequired.
     */
    data class MaterialsCounterData(
        val maxCount: Int,
        val successCount: Int,
        val failureCount: Int,
        val checkingMaterials: Int,
        val inProgressMaterials: Int,
        val checkedMaterials: Int
    )

    data class PointsCounterData(
        val maxPoints: Int,
        val earnPoints: Int,
        val inRating: Boolean
    )
}
