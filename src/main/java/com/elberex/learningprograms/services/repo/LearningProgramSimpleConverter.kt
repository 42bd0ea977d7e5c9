/*
 * Turns a LearningProgramsDatabase into one ComponentData per learning program, with the category
 * filter applied first. Filter objects are passed through setArgs before convert, and each setArgs
 * call first clears the previous ones, so filters from an earlier call never remain. For each
 * program, convert reads the program's own fields, its statistic, material and rating counts from
 * LearningProgramHelper, and download and online state from LearnProgramContextInteractorService.
 * It then adds the matching components. Of the stored filters, convert reads only the category
 * one.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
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
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Converter
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.services.LearningProgramStringProvider

/**
 * Holds filter state between setArgs and convert, so one instance carries whatever filters were
 * last set.
 */
class LearningProgramSimpleConverter : Converter<LearningProgramsDatabase, List<ComponentData>> {

	/**
	 * Each filter is null until setArgs supplies an argument of that exact type.
	 */
	private var byTag: ByTag? = null
	private var byQuery: ByQuery? = null
	private var byCategory: ByCategory? = null
	private var onlyTags: OnlyTags? = null
	private var byId: ById? = null
	private var byRatingDecreasing: ByRatingDecreasing? = null
	private var byStatus: ByStatus? = null

	/**
	 * Resolved from the application assembly when the converter is built, so the application must
	 * be created before any instance is made.
	 */
	private val contextService: LearnProgramContextInteractorService = BaseApp.getApplication().assembly.getInstance(
		LearnProgramContextInteractorService::class.java
	)
	private val stringProvider: LearningProgramStringProvider = BaseApp.getApplication().assembly.getInstance(
		LearningProgramStringProvider::class.java
	)
	private val errorDescProvider: ErrorDescProvider = BaseApp.getApplication().assembly.getInstance(
		ErrorDescProvider::class.java
	)
	private val additionalIconProvider: AdditionalIconProvider =
		BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
	private val learningProgramHelper: LearningProgramHelper =
		BaseApp.getApplication().assembly.getInstance(LearningProgramHelper::class.java)
	private val deadlineProvider: DeadlineProvider =
		BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

	/**
	 * Matches each argument by its runtime type and ignores arguments of other types. If two
	 * arguments share a type, the later one replaces the earlier. Calling it with no arguments
	 * just clears every filter.
	 */
	fun setArgs(vararg args: Any) {
		dropArgs()
		args.forEach {
			when (it) {
				is ByTag -> this.byTag = it
				is ByQuery -> this.byQuery = it
				is ByCategory -> this.byCategory = it
				is OnlyTags -> this.onlyTags = it
				is ById -> this.byId = it
				is ByRatingDecreasing -> this.byRatingDecreasing = it
				is ByStatus -> this.byStatus = it
			}
		}
	}

	private fun dropArgs() {
		byTag = null
		byQuery = null
		byCategory = null
		onlyTags = null
		byId = null
		byRatingDecreasing = null
		this.byCategory = null
		this.byStatus = null
	}

	/**
	 * Keeps programs in database order and builds each result from the same component sequence.
	 * Components after the status decisions depend on the status list built here.
	 */
	override fun convert(data: LearningProgramsDatabase): List<ComponentData> {

		// A missing category filter becomes -1, which lets every program through; for example,
		// categoryId 5 keeps only programs whose category id is 5.
		val categoryId: Int = byCategory?.categoryId ?: -1
		return data.learningPrograms
			.filter { categoryId == -1 || it.category.id == categoryId }
			.map { program ->
				ComponentData {
					+IdComponent(program.id)
					+ImageWideErrorResourceComponent(
						program.imageWide,
						errorDescProvider.getProgramStubResource()
					)
					+DescriptionComponent(program.name)
					if (program.isFavorite) +IsFavoriteComponent
					if (program.isRequired) { +IsRequiredComponent; +IsNecessarilyComponent }
					// Writes the downloaded quality into the downloadable as a side effect, then
					// yields whether it is loaded. A null downloadable gives null, which is not
					// true, so no offline component is added.
					if (program.downloadable?.run {
							quality = getDownloadedQuality(this)
							isProgramDownloaded(this)
						} == true)
						+IsOfflineComponent

					val statistic = program.statistic
					// Collects statuses in order: NEW or ASSIGNED first, then CHECKED entries,
					// then one from the helper. CHECKED can therefore appear twice.
					val status = mutableListOf<StatusMaterial>()
					if (program.statistic?.isNew == true) {
						+IsNewComponent
						status.add(StatusMaterial.NEW)
					} else {
						status.add(StatusMaterial.ASSIGNED)
					}
					if (program.statistic?.isChecked == true) {
						+IsCheckedComponent
						status.add(StatusMaterial.CHECKED)
					}
						//Рейтинг в монетах и не пройденные элементы
					val ratingData = learningProgramHelper.getRatingData(program)
					val materialsData = learningProgramHelper.getMaterialsCount(program)
					// Marks the program CHECKED when at least one material is checked, even if the
					// statistic flag is false.
					if (materialsData.checkedMaterials > 0) status.add(StatusMaterial.CHECKED)
					var useOfflineStartStatus = false

					if (learningProgramHelper.hasOfflineMaterials(program)) {
						+HasMaterialsComponent
						useOfflineStartStatus = true
					}
					// The status comes from material counts only when the program has offline
					// materials and the device is offline. In every other case it comes from the
					// statistic status, which may be null.
					status += if (useOfflineStartStatus && !contextService.isOnline()) {
						learningProgramHelper.getStatusByMaterialsCount(materialsData)
					} else {
						learningProgramHelper.getStatus(statistic?.status)
					}
					// A deadline of zero or less means no deadline, so none of the three deadline
					// components are added. A missing end time is passed as 0.
					if (program.deadlineForPassingAt > 0L) {
						+DeadlineTimeComponent(program.deadlineForPassingAt)
						+deadlineProvider.getComponent(
							deadline = program.deadlineForPassingAt,
							deadlineNotice = program.deadlineForPassingNoticeForTime,
							endTime = statistic?.endTime ?: 0,
							type = "badge"
						)
						+deadlineProvider.getComponent(
							deadline = program.deadlineForPassingAt,
							deadlineNotice = program.deadlineForPassingNoticeForTime,
							endTime = statistic?.endTime ?: 0,
							colorSelector = ListLPColorSelector()
						)
					}
					// Without a material count, progress falls back to the statistic percent, or 0
					// if there is none. Otherwise progress is shown only after some success or on
					// FAILURE; for example, successCount 3 and maxCount 10 give progress 3 of 10.
					if (materialsData.maxCount <= 0) {
						+ProgressComponent(count = statistic?.percent?.toFloat() ?: 0f)
					} else {
						if (materialsData.successCount > 0 || status.contains(StatusMaterial.FAILURE))
							+ProgressComponent(
								count = materialsData.successCount.toFloat(),
								max = materialsData.maxCount.toFloat()
							)
					}

					//Набранные баллы из максимально возможных
					if (ratingData.maxPoints > 0) {
						+InfoComponent(
							info = stringProvider.getPointsFromPointsText(
								ratingData.earnPoints,
								ratingData.maxPoints
							),
							icon = additionalIconProvider.getRatingIcon()
						)
					}
					//Отзывы и средняя оценка
					if (program.isFeedbackAvaialable) {
						+FeedbackComponent(
							feedbackCount = program.feedbackCount,
							feedbackAverageMark = program.feedbackAverageMark
						)
						+AverageScoreComponent(
							if (program.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT)
								program.feedbackAverageMark.toString()
							else
								stringProvider.getNotEnoughMarksText(),
							program.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT,
							statistic?.hasUserFeedback ?: false
						)
					}
					+ModuleComponent(program.moduleId, program.moduleName)
					+StatusComponent(status)

					+IsFeminitiveComponent
					+ItemComponent(program)
					//Показывать кнопку "Избранное"
					+ShowFavoriteComponent
					+TagLPCComponent(program.tags)
					+CategoryLPComponent(program.category)
					+OrderComponent(program.order)
				}
			}
	}

	/**
	 * Delegates to the context service; used inside convert to fill the downloadable's quality
	 * field.
	 */
	fun getDownloadedQuality(downloadable: QualityDownloadable): String {
		return contextService.getDownloadedQuality(downloadable)
	}

	/**
	 * Delegates to the context service's loaded check; a true result adds IsOfflineComponent in
	 * convert.
	 */
	fun isProgramDownloaded(downloadable: Downloadable): Boolean {
		return contextService.isLoaded(downloadable)
	}

}
