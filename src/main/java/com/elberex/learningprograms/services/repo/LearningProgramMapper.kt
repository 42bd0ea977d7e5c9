/*
 * Turns a stored learning program into the component set for one list item, pushing each component
 * with unary plus into a ComponentData builder. On the way it builds a two-entry status list,
 * choosing the second entry from material counts or from the stored statistic. The helper supplies
 * the counts that drive the status, the progress bar and the points line. The context service
 * supplies the download quality and offline state, and the providers build the text and deadline
 * components.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramMapper : Mapper<LearningProgram, ComponentData> {

    private val contextService: LearnProgramContextInteractorService =
        BaseApp.application.assembly.getInstance(
            LearnProgramContextInteractorService::class.java
        )

    /**
     * These services are resolved from the application assembly when the mapper is constructed, so
     * the assembly must be ready first.
     */
    internal val stringProvider = BaseApp.application.assembly
        .getInstance(LearningProgramStringProvider::class.java)

    internal val errorDescProvider = BaseApp.application.assembly
        .getInstance(ErrorDescProvider::class.java)

    internal val materialIconProvider = BaseApp.application.assembly.getInstance(
        AdditionalIconProvider::class.java
    )

    internal val learningProgramHelper = BaseApp.application.assembly.getInstance(
        LearningProgramHelper::class.java
    )

    internal val deadlineProvider = BaseApp.application.assembly
        .getInstance(DeadlineProvider::class.java)

    override fun map(from: LearningProgram): ComponentData = ComponentData {
        +IdComponent(from.id)
        +ImageWideErrorResourceComponent(
            from.imageWide,
            errorDescProvider.programStubResource
        )
        +DescriptionComponent(from.name)
        if (from.isFavorite) +IsFavoriteComponent
        if (from.isRequired) +IsNecessarilyComponent
        // There is no size check here, unlike the header mapper, and no download component is
        // added. Any non-null downloadable has its quality overwritten on the input object, and it
        // adds the offline flag if the context service reports it loaded.
        from.downloadable?.also { downloadable ->
            downloadable.quality = getDownloadedQuality(downloadable)
            if (isProgramDownloaded(downloadable)) +IsOfflineComponent
        }

        val statistic = from.statistic
        // The list always ends up with exactly two entries: NEW or ASSIGNED first, then the status
        // chosen below.
        val learningProgramStatusList = ArrayList<StatusMaterial>()
        if (statistic?.isNew == true) {
            +IsNewComponent
            learningProgramStatusList.add(StatusMaterial.NEW)
        } else learningProgramStatusList.add(StatusMaterial.ASSIGNED)
        if (statistic?.isChecked == true) +IsCheckedComponent
        // The rating data feeds the points line, and the materials count feeds the progress bar
        // and the count-based status.
        val allMaterialsCount = learningProgramHelper.getRatingData(from)
        val materialsCount = learningProgramHelper.getMaterialsCount(from)

        val materialsFullListData = from.sections?.mapNotNull { it.materials }?.flatten()
        val materialsLightListData = from.sections?.map { it.materialLight }?.flatten()
        // Status is derived from material counts only when every material is loaded
        val isAllMaterials = materialsFullListData?.isNotEmpty() == true &&
                materialsLightListData?.size == materialsFullListData?.size
        // For example, 4 light entries and 4 loaded materials set the flag. An empty loaded list
        // never does, even when the light list is empty too.
        if (isAllMaterials) +HasMaterialsComponent
        // The status comes from material counts only when all materials are loaded; otherwise it
        // is taken from the stored statistic status, which may be null.
        val statusMaterialType = if (isAllMaterials)
            learningProgramHelper.getStatusByMaterialsCount(materialsCount)
        else
            learningProgramHelper.getStatus(statistic?.status)
        learningProgramStatusList.add(statusMaterialType)

        // Two deadline components are added from the same dates, one with the badge type and one
        // with the list colour selector. A missing statistic passes an end time of 0.
        if (from.deadlineForPassingAt > 0) {
            +deadlineProvider.getComponent(deadline = from.deadlineForPassingAt,
                deadlineNotice = from.deadlineForPassingNoticeForTime,
                endTime = statistic?.endTime ?: 0L,
                type = "badge")
            +deadlineProvider.getComponent(deadline = from.deadlineForPassingAt,
                deadlineNotice = from.deadlineForPassingNoticeForTime,
                endTime = statistic?.endTime ?: 0L,
                colorSelector = ListLPColorSelector())
        }


        // A failed program shows its progress bar even with no successes. For example, a success
        // count of 0 with a FAILURE status gives a bar at 0 out of the maximum count.
        if (materialsCount.successCount > 0 || learningProgramStatusList.contains(StatusMaterial.FAILURE))
            +ProgressComponent(
                count = materialsCount.successCount.toFloat(),
                max = materialsCount.maxCount.toFloat()
            )

        // The points line is shown only when there are points to earn.
        if (allMaterialsCount.maxPoints > 0) {
            +InfoComponent(
                stringProvider.getPointsFromPointsText(
                    allMaterialsCount.earnPoints,
                    allMaterialsCount.maxPoints
                ),
                materialIconProvider.ratingIcon
            )
        }

        // When there are enough reviews, the mark is formatted with one decimal in the default
        // locale, so 4.46 shows as 4.5, or 4,5 in locales that use a comma. With too few reviews
        // it shows the "not enough marks" text instead, and the boolean records which case was
        // used.
        if (from.isFeedbackAvaialable)
            +AverageScoreComponent(
                if (from.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT) "%.1f".format(from.feedbackAverageMark) else
                    stringProvider.getNotEnoughMarksText(),
                from.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT,
                statistic?.hasUserFeedback ?: false
            )

        +ModuleComponent(from.moduleId, from.moduleName)
        +StatusComponent(learningProgramStatusList)
        +IsFeminitiveComponent
        +ItemComponent(from)
        +ShowFavoriteComponent
    }

    /**
     * Both helpers only forward to the context service.
     */
    internal fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        return contextService.getDownloadedQuality(downloadable)
    }

    internal fun isProgramDownloaded(downloadable: Downloadable): Boolean {
        return contextService.isLoaded(downloadable)
    }

}
