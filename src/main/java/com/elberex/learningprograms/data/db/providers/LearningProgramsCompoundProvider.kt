/*
 * Builds learning programs and their materials for the UI by joining rows from many per-table
 * providers and merging the server copies of statistics with the ones recorded offline on the
 * device. Reads go through getLearningProgramsByIds, which loads programs, downloads, program
 * statistics, sections and materials, and then collectProgram wires them together. Materials come
 * from getMaterialByIds, which loads test sections, questions, stored, offline and SCORM
 * statistics, interactions and longread pages, and then collectMaterials attaches them. The update
 * methods write sync data into the providers, and the add methods record offline progress that
 * later reads merge back in. Local records of cleared "new" flags and dropped "checked" flags act
 * as overrides on the server flags.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.db.tables.BaseMaterialInteraction
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

@Singleton
class LearningProgramsCompoundProvider @Inject constructor(
	private val learningProgramsProvider: LearningProgramsProvider,
	private val programStatisticProvider: ProgramStatisticProvider,
	private val learningProgramsMaterialProvider: LearningProgramsMaterialProvider,
	private val learningProgramsSectionProvider: LearningProgramsSectionProvider,
	private val materialSendStatisticsProvider: MaterialOfflineStatisticsProvider,
	private val materialVideoSettingsProvider: LearningMaterialVideoSettingsProvider,
	private val learningProgramsMaterialStatisticsProvider: LearningProgramsMaterialStatisticsProvider,
	private val materialsCheckedProvider: LearningProgramCheckedProvider,
	private val isNewProvider: LearningProgramsIsNewProvider,
	private val questionsProvider: ProgramMaterialTestQuestionsProvider,
	private val keyValueStore: KeyValueStore,
	private val interactionOfflineStatisticProvider: InteractionOfflineStatisticProvider,
	private val testSectionsProvider: ProgramMaterialTestSectionsProvider,
	private val longreadPagesProvider: ProgramMaterialLongreadPagesProvider,
	private val programsReviewsProvider: ProgramsReviewsProvider,
	private val programOfflineReviewsProvider: ProgramOfflineReviewsProvider,
	private val longreadPageStatisticProvider: LongreadPageStatisticProvider,
	private val longreadPageOfflineStatisticProvider: LongreadPageOfflineStatisticProvider,
	private val longreadPageStatisticMerger: LongreadPageStatisticMerger,
	private val longreadPageWatchProvider: ProgramMaterialLongreadLastPageWatchProvider,
) {

    // Taken from the application assembly at construction time rather than injected; deletePages
    // uses it to remove the local files of longread pages.
    private val fileContextInteractor =
        BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)

	// The three mergers each take a stored list and an offline list and return a single list;
	// collectMaterials uses all three, and the longread merger is also used by
	// getLongreadPagesStatisticByMaterialId.
	private val materialStatisticMerger = MaterialStatisticMerger()
	private val interactionStatisticMerger = InteractionStatisticMerger()

	private val favoritesCompoundProvider: FavoritesCompoundProvider =
		BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)

	// Lazy, so the assembly lookup happens on first use rather than when this singleton is built.
	private val scormStatisticProvider: MaterialScormStatisticProvider by lazy {
		BaseApp.getApplication().assembly.getInstance(MaterialScormStatisticProvider::class.java)
	}

    private val downloadProvider =
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

	@Deprecated(
		"",
		ReplaceWith("getLearningProgramsByIds()")
	)
	fun getLearningPrograms(): List<LearningProgram> = getLearningProgramsByIds()

	// Wires the loaded rows onto the given program objects in place and returns that same list.
	// Sections are matched to a program by membership in its sectionsIds, and materials to a
	// section by id in its materialLight list. The order of the section and material lists follows
	// the input lists, not the order of the ids.
	private fun collectProgram(
		programs: List<LearningProgram>,
		downloads: List<Download>,
		programStatistics: List<LearningProgramStatistic>,
		sections: List<LearningProgramSection>,
		materials: List<LearningProgramMaterial>,
		isNewIds: List<Int>,
		isReviewOfflineIds: List<Int>,
		isFavoriteIds: List<Int>,
	): List<LearningProgram> {
		val sectionsByProgramId = programs.map {
			it.id to sections.filter { section -> it.sectionsIds.contains(section.id) }
		}.toMap()

		val materialsBySectionId = sections.map {
			it.id to materials.filter { material -> it.materialLight.any { light -> light.id == material.id } }
		}.toMap()
		// Materials must be attached to the sections before the checked scan below, because that
		// scan reads section.materials.
		sections.forEach { it.materials = materialsBySectionId[it.id] }

        val downloadsByProgramId = mutableMapOf<Int?, Download>()
        // If two downloads share an entityId, the later one in the list overwrites the earlier
        // one.
        downloads.forEach { downloadsByProgramId[it.entityId] = it }

		val isCheckedIds = mutableListOf<Int>()
		// A program counts as checked when any material in any of its sections has a statistic
		// with isChecked == true. collectMaterials has already cleared isChecked for materials
		// dropped locally, so those do not count here.
		sectionsByProgramId.forEach { (programId, sections) ->
			val isCheckProgram = sections.any { section ->
				section.materials?.any { it.statistic?.isChecked == true } ?: false
			}
			if (isCheckProgram && programId != null) {
				isCheckedIds.add(programId)
			}
		}

		val programStatistic = mergeProgramStatistic(
			programStatistics,
			isNewIds,
			isCheckedIds,
			isReviewOfflineIds
		)

		val statisticsByProgramId = programStatistic.associateBy { it.id }
		programs.forEach { program ->
			program.statistic = statisticsByProgramId[program.id]
			program.download = downloadsByProgramId[program.id]
			program.sections = sectionsByProgramId[program.id]
			program.isFavorite = isFavoriteIds.contains(program.id )
			// Runs after download and sections are set, since the downloadable is recalculated
			// from the program's current fields.
			program.recalculateDownloadable()
		}

		return programs
	}

	// Produces one statistic per id found in any of the four inputs, creating an empty statistic
	// with only the id for programs that have no stored row. Stored objects are changed in place.
	// For example, with no stored row, an id present only in reviewOfflineIds gives
	// hasUserFeedback = true, isNew = false and isChecked = false.
	private fun mergeProgramStatistic(
		programStatistics: List<LearningProgramStatistic>,
		newIds: List<Int>,
		checkedIds: List<Int>,
		reviewOfflineIds: List<Int>,
	): List<LearningProgramStatistic> {
		val allIds = (newIds + checkedIds + reviewOfflineIds + programStatistics.map { it.id }).toSet()
		val programStatisticsById = programStatistics.associateBy { it.id }

		return allIds.map { programId ->
			val programStatistic = programStatisticsById[programId] ?: LearningProgramStatistic().apply { id = programId }
			programStatistic.apply {
				val hasReviewOffline = programId in reviewOfflineIds
				hasUserFeedback = hasUserFeedback || hasReviewOffline
				// newIds holds programs whose new flag was cleared locally through clearIsNew, so
				// a program stays new only if the server marked it new and it has not been cleared
				// here.
				isNew = isNew && programId !in newIds
				isChecked = isChecked || programId in checkedIds
			}
		}
	}

	// Uses moduleId null. With no ids it loads every program for that null module query.
	fun getLearningProgramsByIds(
		vararg ids: Int,
	): List<LearningProgram> {
		return getLearningProgramsByIds(ids)
	}

	// An empty ids array means all programs of the module rather than none. Loading order matters
	// only so that section ids come from the loaded programs and material ids come from the loaded
	// sections.
	fun getLearningProgramsByIds(
		ids: IntArray,
		moduleId: Int? = null,
	): List<LearningProgram> {
		val programs = if (ids.isEmpty()) learningProgramsProvider.getListByModuleId(moduleId) else learningProgramsProvider.getListByModuleIdAndIds(moduleId, ids.toList())
		val programIds = programs.map { it.id }

		// The !! requires every loaded program to have a non-null id.
		val downloads = downloadProvider.getByEntityIds(
            programIds.map { EntityKey("learning_programs", it!!) }
        )

		val programStatistics = programStatisticProvider.getListByIds(programIds, COLUMN_ID)

		val sectionIds = mutableListOf<Int>()
		programs.forEach {
			sectionIds.addAll(it.sectionsIds)
		}
		val sections = learningProgramsSectionProvider.getListByIds(sectionIds, COLUMN_ID)

		val materialIds = mutableListOf<Int>()
		sections.forEach { materialIds.addAll(it.materialLight.map { light -> light.id }) }

		val isNewIds = isNewProvider.getList().map { it.id }
		// Ids of programs that have an offline review recorded; mergeProgramStatistic uses them to
		// set hasUserFeedback.
		val isDeletedFromReview = programOfflineReviewsProvider.getProgramIds()
		// Goes through getMaterialByIds, so the materials arrive with merged statistics, questions
		// and longread pages. An empty materialIds list loads all materials.
		val materials = getMaterialByIds(*materialIds.toIntArray())
		val isFavoritesIds = favoritesCompoundProvider.getFavorites(
			"learning_program",
			programIds
		).map { it.id.entityId }

		return collectProgram(
			programs,
			downloads,
			programStatistics,
			sections,
			materials,
			isNewIds,
			isDeletedFromReview,
			isFavoritesIds
		)
	}

	fun getLearningProgramParams(programId: Int): LearningProgram {
		// Throws NullPointerException when the provider returns null for the id.
		return learningProgramsProvider.getProgramParams(programId)!!
	}

	@Deprecated(
		"",
		ReplaceWith("getMaterialByIds()")
	)
	// With an empty list, loads every stored and offline statistic and collects their ids.
	// Otherwise it loads only the given ids. Where both a stored and an offline statistic exist
	// for an id, the stored one is kept and the offline one is dropped, so offline rows only fill
	// ids that have no stored row.
	fun getMaterialsStatistics(materialIds: List<Int> = emptyList()): List<LearningProgramMaterialStatistic> {
		val allMaterialIds = materialIds.toMutableSet()

		val storedStatistics = if (materialIds.isEmpty()) {
			val list = learningProgramsMaterialStatisticsProvider.getList().toMutableSet()
			allMaterialIds.addAll(list.map { it.id })
			list
		} else {
			learningProgramsMaterialStatisticsProvider.getListByIds(allMaterialIds, COLUMN_ID).toMutableSet()
		}

		val offlineStatistics = if (materialIds.isEmpty()) {
			val list = materialSendStatisticsProvider.getList().toMutableSet()
			allMaterialIds.addAll(list.map { it.id })
			list
		} else {
			materialSendStatisticsProvider.getListByIds(allMaterialIds, COLUMN_ID).toMutableSet()
		}

		val interactionOfflineStatistics = interactionOfflineStatisticProvider.getByMaterialIds(allMaterialIds)
		offlineStatistics.removeAll { item ->
			storedStatistics.any { it.id == item.id }
		}
		storedStatistics.removeAll(offlineStatistics)
		storedStatistics.addAll(offlineStatistics)

		// Offline interactions replace equal entries in a statistic's interaction list. Points are
		// then recomputed from completed interactions only. For example, completed interactions of
		// 5 and 3 points plus an appointed one of 4 points give 8.
		if (interactionOfflineStatistics.isNotEmpty()) {
			for (statistic in storedStatistics) {
				val interactionsOfMaterial = interactionOfflineStatistics.filter { it.materialId == statistic.id }
				val interactionStatistic = interactionsOfMaterial.map { InteractionStatistic(it.materialId, it.id, it.duration, it.points, it.type, it.status) }
				if (interactionStatistic.isEmpty()) {
					continue
				}
				statistic.interactions.removeAll(interactionStatistic)
				statistic.interactions.addAll(interactionStatistic)
				statistic.points = statistic.interactions.filter { it.status == "completed" }.sumOf { it.points }
			}
		}

		return storedStatistics.toList()
	}

	fun getSections(): List<LearningProgramSection> =
		learningProgramsSectionProvider.getList()

	// Maps each stored longread page statistic to its uuid, material id and updatedAt, giving a
	// list that can be compared against server timestamps.
	fun getAllApdatedAtLongreadPagesStatistics(): List<LongreadPageStatisticUpdatedAtDto> =
		longreadPageStatisticProvider.getList().map {
			LongreadPageStatisticUpdatedAtDto(
				uuid = it.uuid,
				longreadId = it.materialId,
				updatedAt = it.updatedAt,
			)
		}

	// As with the other getAllUpdatedAt methods, an empty id list means every row rather than
	// none.
	fun getAllUpdatedAtMaterialsStatistics(ids: List<Int> = emptyList()): List<UpdatedAtDto> {
		val materialStatistics =
			if (ids.isEmpty()) learningProgramsMaterialStatisticsProvider.getList() else learningProgramsMaterialStatisticsProvider.getMaterialStatisticsByIds(ids)
		return materialStatistics.map { UpdatedAtDto(id = it.id, updatedAt = it.updatedAt) }
	}

	fun getAllUpdatedAtScormStatistics(): List<UpdatedAtDto> =
		scormStatisticProvider.getUpdatedList().map { UpdatedAtDto(id = it.id, updatedAt = it.updatedAt) }

	fun getAllUpdatedAtMaterials(ids: List<Int> = emptyList()): List<UpdatedAtDto> {
		val materials: List<LearningProgramMaterial> =
			if (ids.isEmpty()) learningProgramsMaterialProvider.getList() else learningProgramsMaterialProvider.getMaterialByIds(ids)
		return materials.map { UpdatedAtDto(id = it.id, updatedAt = it.updatedAt) }
	}

	fun getAllUpdateAtLearningPrograms(moduleId: Int, ids: List<Int> = emptyList()): List<UpdatedAtDto> {
		val programs =
			if (ids.isEmpty()) learningProgramsProvider.getListByModuleId(moduleId) else learningProgramsProvider.getListByModuleIdAndIds(moduleId, ids)
		return programs.map { UpdatedAtDto(id = it.id, updatedAt = it.updatedAt) }
	}

	// Each SCORM statistic takes updatedAt from the material statistic with the same id, or 0 when
	// there is none, before it is saved.
	fun updateScormStatistic(scormStatistics: List<MaterialScormStatistic>) {
		val materialStatistics = learningProgramsMaterialStatisticsProvider.getListByIds(scormStatistics.map { it.id }, COLUMN_ID)
		val materialsStatisticsById = materialStatistics.associateBy { it.id }
		scormStatistics.forEach { statistic ->
			val materialStatistic = materialsStatisticsById[statistic.id]
			statistic.updatedAt = materialStatistic?.updatedAt ?: 0L
		}

		scormStatisticProvider.addList(scormStatistics)
	}

	fun updateLearningPrograms(learningPrograms: List<LearningProgram>) {
		learningProgramsProvider.addList(learningPrograms)
	}

	fun updateSections(sections: List<LearningProgramSection>) {
		learningProgramsSectionProvider.addList(sections)
	}

	// When the "locale_changed" flag is set, video progress is recalculated first. This must
	// happen before addList, because the recalculation reads the materials and statistics that are
	// stored now.
	fun updateMaterials(materials: List<LearningProgramMaterial>) {
		if (keyValueStore.getBoolean("locale_changed")) {
			recalculateAndSaveUserProgress(materials)
		}
		learningProgramsMaterialProvider.addList(materials)
	}

	// Last-page-watch rows for these longreads are deleted before the new statistics are saved,
	// keyed by longread_id.
	fun updateMaterialStatistics(materialStatistics: List<LearningProgramMaterialStatistic>) {
		val ids = materialStatistics.map { it.id }
		longreadPageWatchProvider.deleteListByIds(ids, "longread_id")
		learningProgramsMaterialStatisticsProvider.addList(materialStatistics)
	}

	fun updateLongreadPagesStatistics(longreadPageStatistic: List<LongreadPageStatistic>) {
		longreadPageStatisticProvider.addList(longreadPageStatistic)
	}

	// For each video material, caps the saved lastWatchTime at the point of the last interaction
	// the user has passed. For example, with non-video interactions at 10, 20 and 30, where 10 is
	// completed and 20 is appointed, the loop reaches lastWatchTime = 10. A saved time of 25 then
	// becomes 11, while a saved time of 8 stays 8. Materials without saved settings start from
	// lastWatchTime 0.
	private fun recalculateAndSaveUserProgress(materials: List<LearningProgramMaterial>) {
		val materialsIds = materials.map { it.id }
		val currentMaterials = getMaterialByIds(*materialsIds.toIntArray())
		val newSettings = mutableListOf<ProgramMaterialVideoSettings>()
		val currentSettingsByMaterialId = materialVideoSettingsProvider.getListByIds(materialsIds, ProgramMaterialVideoSettings.COLUMN_ID).associateBy { it.id }

		currentMaterials.filter { it.video != null }.forEach {
			val settings = currentSettingsByMaterialId[it.id] ?: ProgramMaterialVideoSettings(it.id, 0)
			val timestamp = settings.lastWatchTime
			var lastWatchTime: Long = 0
			val sortedInteractions = it.interactions?.filter { interaction ->
				interaction.type != BaseMaterialInteraction.INTERACTION_TYPE_VIDEO
			}?.sortedBy { interaction -> interaction.timestamp }
			// Stops at the first interaction that is missing from the statistic or still appointed
			for (interaction in sortedInteractions.orEmpty()) {
				val completed = (it.statistic?.interactions?.find { statisticInteraction ->
					statisticInteraction.id == interaction.id
				}) ?: break
				if (completed.status == "appointed") break
				lastWatchTime = interaction.timestamp
			}
			if (timestamp > lastWatchTime) settings.lastWatchTime = lastWatchTime + 1
			else settings.lastWatchTime = timestamp
			newSettings.add(settings)
		}
		materialVideoSettingsProvider.addList(newSettings)
	}

	@Throws(SQLException::class)
	fun deleteAllData() {
		learningProgramsProvider.deleteAll()
		programStatisticProvider.deleteAll()
		learningProgramsSectionProvider.deleteAll()
		learningProgramsMaterialProvider.deleteAll()
		learningProgramsMaterialStatisticsProvider.deleteAll()
		materialSendStatisticsProvider.deleteAll()
		longreadPageOfflineStatisticProvider.deleteAll()
	}

	@Throws(SQLException::class)
	fun deleteContentData() {
		learningProgramsProvider.deleteAll()
		learningProgramsSectionProvider.deleteAll()
		learningProgramsMaterialProvider.deleteAll()
	}

	// Section ids are read before the program rows are deleted, because they come from those rows.
	fun deleteLearningPrograms(ids: List<Int>){
        val sectionIds = learningProgramsProvider.getSectionIdsByIds(ids)

		learningProgramsProvider.deleteListByIds(ids, COLUMN_ID)
		learningProgramsSectionProvider.deleteListByIds(sectionIds, COLUMN_ID)

        // Downloads are removed two days later
        downloadProvider.updateDeleteTimeByIds(
            ids.map { EntityKey("learning_programs", it) },
            System.currentTimeMillis() + 172800000L
        )
	}

	fun deleteLearningProgramStatistics(ids: List<Int>) {
		programStatisticProvider.deleteListByIds(ids, COLUMN_ID)
	}

	// Questions and test sections are deleted by their material_id column, so they go together
	// with their materials.
	fun deleteMaterials(ids: List<Int>) {
		learningProgramsMaterialProvider.deleteListByIds(ids, COLUMN_ID)
		questionsProvider.deleteListByIds(ids, "material_id")
		testSectionsProvider.deleteListByIds(ids, "material_id")
	}

	fun deleteMaterialStatistics(ids: List<Int>) {
		learningProgramsMaterialStatisticsProvider.deleteListByIds(ids, COLUMN_ID)
	}

	fun deleteScormStatistic(deleteScormStatistics: List<Int>) {
		scormStatisticProvider.deleteListByIds(deleteScormStatistics, COLUMN_ID)
	}

	fun getMaterialIdsByProgramIds(ids: List<Int>): List<Int> {
		val sectionIds = learningProgramsProvider.getSectionIdsByIds(ids)
		return learningProgramsSectionProvider.getMaterialIds(sectionIds)
	}

	// Returns the module's programs flagged new in stored statistics, minus those cleared locally
	// through clearIsNew.
	fun getIsNewIds(moduleId: Int): List<Int> {
		val list = programStatisticProvider.getIsNewIds(moduleId).toMutableList()
		val newProgramsIds = isNewProvider.getList()
		list.removeAll(newProgramsIds.map { it.id })
		return list
	}

	// Returns the module's ids flagged checked in stored program statistics, minus ids dropped
	// locally through dropIsChecked.
	fun getCheckedMaterialsCount(moduleId: Int): List<Int> {
		val list = programStatisticProvider.getIsCheckedIds(moduleId).toMutableList()
		val checked = materialsCheckedProvider.getList()
		list.removeAll(checked.map { it.id })
		return list
	}

	// Adds the sizes of the two lists, so an id present in both is counted twice.
	fun getCheckedMaterialsOrNewProgramsCount(moduleId: Int): Int {
		return getIsNewIds(moduleId).size + getCheckedMaterialsCount(moduleId).size
	}

	// True when any local record is waiting: cleared new flags, offline material statistics or
	// offline program reviews.
	fun hasChangedStatistic() =
		isNewProvider.isNotEmpty() || materialSendStatisticsProvider.isNotEmpty() || programOfflineReviewsProvider.isNotEmpty()

	// Records the clear locally, so later merges keep it, and also updates the stored statistic.
	fun clearIsNew(moduleId: Int, id: Int) {
		isNewProvider.addObject(LearningProgramsIsNewBean(moduleId, id))
		programStatisticProvider.updateIsNew(id, false)
	}

	// Adds a local record only. collectMaterials then reports isChecked = false for this material
	// even when the server statistic says otherwise.
	fun dropIsChecked(id: Int) {
		materialsCheckedProvider.addObject(MaterialCheckedBean(id))
	}

	fun getQuestions(): List<ProgramMaterialTestQuestion> =
		questionsProvider.getList()

	fun getQuestions(materialId: Int) =
		questionsProvider.getForMaterialId(materialId)

	fun updateQuestions(questions: List<ProgramMaterialTestQuestion>) {
		questionsProvider.update(questions)
	}

	fun updateLongreadPagesTitles(titles: List<ProgramMaterialLongreadPage>) {
		longreadPagesProvider.update(titles)
	}

	fun updateLongreadPageFiles(files: List<ProgramMaterialLongreadPage>) {
		longreadPagesProvider.update(files)
	}

	// A null longreadId returns every stored page.
	fun getLongreadPageFiles(longreadId: Int? = null) =
		longreadId?.let(longreadPagesProvider::getPagesByLongreadId) ?: longreadPagesProvider.getList()

	// Only pages whose file has a non-null url and a size other than 0 have a file deleted.
	fun deletePages(pages: List<ProgramMaterialLongreadPage>) =
		pages.mapNotNull { it.file?.takeIf { it.size != 0L }?.url }.forEach { fileContextInteractor.deleteFile(it) }

	// Collects downloadable files of the given materials that do not belong to the given programs.
	// This covers material files, both video qualities, images, longread page files and images,
	// and test question and answer images.
	fun getLearningProgramDelete(learningProgramIds: List<Int>, materialIds: List<Int>): List<Downloadable> {
		val programs = getLearningProgramsByIds(*learningProgramIds.toIntArray())
		val sections = programs.mapNotNull { it.sections }.flatten()
		val ownMaterialIds = sections.mapNotNull { section -> section.materials?.map { material -> material.id } }.flatten()

		val filteredMaterialIds = materialIds.filter { !ownMaterialIds.contains(it) }

		val content = mutableListOf<Downloadable>()

		val materials = learningProgramsMaterialProvider.getListByIds(filteredMaterialIds, COLUMN_ID)
		val longreadPages = longreadPagesProvider.getPagesByLongreadIds(filteredMaterialIds)
		val testQuestions = questionsProvider.getListByIds(filteredMaterialIds, "material_id")
		for (material in materials) {
			addContent(content, material.pdf)
			addContent(content, material.scorm)
			addContent(content, material.html)
			addContent(content, material.video["sd"])
			addContent(content, material.video["hd"])
			addContent(content, material.image)
		}

		for (page in longreadPages) {
			addContent(content, page.file)
			page.images.forEach { addContent(content, it) }
		}
		testQuestions?.forEach {
			addContent(content, it.image)
			it.options.forEach { option -> addContent(content, option.imageAnswer) }
		}

		return content
	}

	// Files without a url are skipped, so only fetchable files are added.
	private fun addContent(content: MutableList<Downloadable>, apiFile: ApiFile?) {
		if (apiFile == null) return
		if (apiFile.url.isNullOrEmpty()) return
		content.add(ApiFileDownloadable(apiFile))
	}

	// Images are added only when hasAnySize reports at least one size.
	private fun addContent(content: MutableList<Downloadable>, downloadable: Image?) {
		if (downloadable == null) return
		if (downloadable.hasAnySize()) content.add(downloadable)
	}

	// Rebuilds each program's downloadable and hands them to DownloadsHandler together with the
	// files to delete. Program ids must be non-null because of the !!.
	fun recalculateLearningProgramsDownloadables(ids: List<Int>, deleteFilesMaterials: List<Downloadable>) {
		val programs = getLearningProgramsByIds(*ids.toIntArray())
		programs.forEach { it.recalculateDownloadable() }
        val handler = DownloadsHandler()
        handler.handle(
            programs.map {
                ItemDownload(
                    EntityKey("learning_programs", it.id!!),
                    it.name,
                    it.moduleId,
                    it.imageWide,
                    it.downloadable as Downloadable,
                    it.updatedAt
                )
            },
            deleteFilesMaterials
        )
	}

	@Deprecated("", ReplaceWith("getMaterialByIds(id).firstOrNull()"))
	fun getMaterial(materialId: Int): LearningProgramMaterial? = getMaterialByIds(materialId).firstOrNull()

	fun getQuestions(questionIds: List<Int>): List<ProgramMaterialTestQuestion>? =
		questionsProvider.getByIds(questionIds)

	// Takes the larger attempt number of the offline and the stored statistic, so an attempt
	// recorded offline is not lost before sync.
	fun getCurrentAttempt(materialId: Int): Int {
		return max(
			materialSendStatisticsProvider.getAttempt(materialId),
			learningProgramsMaterialStatisticsProvider.getAttempt(materialId)
		)
	}

	// Returns null when there is no stored statistic, even if offline interactions exist.
	// Otherwise offline interactions replace equal stored entries and the stored object's list is
	// returned after being changed.
	fun getInteractionsByMaterialId(materialId: Int): ArrayList<InteractionStatistic>? {
		val statistic = learningProgramsMaterialStatisticsProvider.getObject(materialId) ?: return null
		val offlineInteractions = interactionOfflineStatisticProvider.getByMaterialId(materialId)
		val interactionsStatistic = offlineInteractions.map { InteractionStatistic(it.materialId, it.id, it.duration, it.points, it.type, it.status) }
		statistic.interactions.removeAll(interactionsStatistic)
		statistic.interactions.addAll(interactionsStatistic)
		return statistic.interactions
	}

	// Goes through getMaterialByIds, so the result is the merged statistic rather than just the
	// stored row.
	fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? = getMaterialByIds(materialId).firstOrNull()?.statistic

	fun addInteractionOfflineStatistic(statistic: InteractionOfflineStatistic) {
		interactionOfflineStatisticProvider.addObject(statistic)
	}

	// Writes an offline page record only when there is no record for this uuid or the new percent
	// is higher. For example, an existing 40 with a new 30 returns without any write, and material
	// statistics are then not updated either.
	fun addLongreadPageOfflineStatistic(id: Int, uid: String, percentPage: Int, defUpdated: Long, pageCount: Int) {
		val exist = getLongreadPagesStatisticByMaterialId(listOf(id)).firstOrNull { it.uuid == uid }
		if (exist == null) {
			longreadPageOfflineStatisticProvider.addObject(
				LongreadPageOfflineStatistic(
					id = id,
					uuid = uid,
					percent = percentPage,
					updatedAt = defUpdated
				)
			)
		} else if (percentPage > exist.percent) {
			longreadPageOfflineStatisticProvider.addObject(
				LongreadPageOfflineStatistic(
					id = id,
					uuid = uid,
					percent = percentPage,
					updatedAt = defUpdated
				)
			)
		} else {
			return
		}
		updateLongreadStatistic(id, pageCount, true)
	}

	// Merges stored and offline page statistics for the given material ids.
	fun getLongreadPagesStatisticByMaterialId(ids: Collection<Int>): List<LongreadPageStatistic> =
		longreadPageStatisticMerger.mergeList(
			longreadPageStatisticProvider.getByMaterialIds(ids),
			longreadPageOfflineStatisticProvider.getByMaterialIds(ids)
		)

	// Records an offline material statistic of type "longread". It keeps the existing start time
	// when that time is positive and otherwise uses now. Duration defaults to 1 and endTime is set
	// to now + 1.
	private fun updateLongreadStatistic(materialId: Int, pageCount: Int, isUpdated: Boolean) {
		val currentTime = SystemExt.currentTimeSeconds()
		val statistic = getStatistic(materialId)

		val startTime = statistic?.startTime
		val duration = statistic?.duration ?: 1L

		val programMaterialOfflineStatistic = ProgramMaterialOfflineStatistic().apply {
			id = materialId
			type = "longread"
			startTime?.let {
				if (startTime > 0) this.startTime = startTime
				else this.startTime = currentTime
			} ?: let {
				this.startTime = currentTime
			}
			this.duration = duration
			this.endTime = currentTime + 1
			if (isUpdated) {
				val offlineStatistics = longreadPageOfflineStatisticProvider.getByMaterialIds(listOf(materialId))
				val percents = offlineStatistics.sumOf { it.percent }
				// Integer division of the summed offline page percents by pageCount, so pageCount
				// must not be 0. For example, pages at 100 and 50 with pageCount 4 give 150 / 4 =
				// 37.
				percent = percents / pageCount
				longreadPages = offlineStatistics
			}
		}
		materialSendStatisticsProvider.addObject(programMaterialOfflineStatistic)
	}

	// Accumulates duration on top of the merged statistic. For example, an existing 90 plus a new
	// 30 saves 120. A start time of 0 is replaced by now, and endTime is now + 1.
	fun updateMaterialDuration(materialId: Int, duration: Long) {
		val exist = getStatistic(materialId)
		val existingDuration = exist?.duration ?: 0L
		val programMaterialOfflineStatistics =
			exist?.let { ProgramMaterialOfflineStatistic(it) } ?: ProgramMaterialOfflineStatistic().apply { id = materialId; startTime = SystemExt.currentTimeSeconds() }
		programMaterialOfflineStatistics.duration = duration + existingDuration
		if (exist?.startTime == 0L) programMaterialOfflineStatistics.startTime = SystemExt.currentTimeSeconds()
		programMaterialOfflineStatistics.endTime = SystemExt.currentTimeSeconds() + 1
		materialSendStatisticsProvider.addObject(programMaterialOfflineStatistics)
	}

	fun updateProgramStatistics(programStatistics: List<LearningProgramStatistic>) {
		programStatisticProvider.addList(programStatistics)
	}

	fun getAllUpdatedAtProgramStatistics(moduleId: Int, ids: List<Int> = emptyList()): List<UpdatedAtDto> {
		// An empty id list returns the statistics of the whole module.
		val programStatistics = if (ids.isEmpty()) programStatisticProvider.getListByModuleId(moduleId) else programStatisticProvider.getListByModuleIdAndIds(moduleId, ids)
		return programStatistics.map { UpdatedAtDto(id = it.id, updatedAt = it.updatedAt) }
	}


	fun getQuestionSections(testId: Int): List<ProgramMaterialQuestionSection> {
		return testSectionsProvider.getSectionsByTestId(testId)
	}

	fun addMaterialTestSections(questionSections: List<ProgramMaterialQuestionSection>) {
		testSectionsProvider.addList(questionSections)
	}

	fun addMaterialLongreadPages(pages: List<ProgramMaterialLongreadPage>) {
		longreadPagesProvider.addList(pages)
	}

	fun getMaterialScores(id: Int) = learningProgramsMaterialProvider.getMaterialMaxScores(id)

	// Returns the data field of the stored material statistic, or null when there is none.
	fun getScormStatisticByMaterialId(materialId: Int): String? {
		val scormStatistic = learningProgramsMaterialStatisticsProvider.getListByIds(listOf(materialId), COLUMN_ID)
		return scormStatistic.firstOrNull()?.data
	}

	// An empty argument loads all materials. Questions are found through the test sections of each
	// material: material_id gives the section ids, and section_id gives the questions.
	fun getMaterialByIds(vararg ids: Int): List<LearningProgramMaterial> {
		val materials = if (ids.isEmpty()) learningProgramsMaterialProvider.getList() else learningProgramsMaterialProvider.getListByIds(ids.toList(), COLUMN_ID)

		val materialIds = materials.map { it.id }

		val sections = testSectionsProvider.getListByIds(materialIds, "material_id")
		val questions = questionsProvider.getListByIds(sections.map { it.id }, "section_id")

		val materialStatistics = learningProgramsMaterialStatisticsProvider.getListByIds(materialIds, COLUMN_ID)
		val materialOfflineStatistics = materialSendStatisticsProvider.getListByIds(materialIds, COLUMN_ID)
		val checkedIds = materialsCheckedProvider.getListByIds(materialIds, MaterialCheckedBean.COLUMN_ID).map { it.id }

		val interactionStatistic = interactionOfflineStatisticProvider.getListByIds(materialIds, "material_id")
		val materialInteractionsStatistic = materialStatistics.flatMap { it.interactions }

		val longreadPages = longreadPagesProvider.getPagesByLongreadIds(materialIds)

		val offlineLongreadPageStatistic = longreadPageOfflineStatisticProvider.getByMaterialIds(materialIds)
		val longreadPageStatistics = longreadPageStatisticProvider.getByMaterialIds(materialIds)

		val scormStatistics = scormStatisticProvider.getListByIds(materialIds, COLUMN_ID)

		return collectMaterials(
			materials,
			materialStatistics,
			materialOfflineStatistics,
			checkedIds,
			scormStatistics,
			materialInteractionsStatistic,
			interactionStatistic,
			questions,
			longreadPages,
			longreadPageStatistics,
			offlineLongreadPageStatistic
		)
	}

	// Attaches merged statistics, interactions, questions and longread pages to the given
	// materials in place and returns the same list. Materials without any statistic get statistic
	// = null, and in that case their interactions and page statistics are not attached.
	private fun collectMaterials(
		materials: List<LearningProgramMaterial>,
		materialsStatistic: List<LearningProgramMaterialStatistic>,
		materialsOfflineStatistic: List<ProgramMaterialOfflineStatistic>,
		isCheckedIds: List<Int>,
		scormStatistics: List<MaterialScormStatistic>,
		interactionsStatistic: List<InteractionStatistic>,
		interactionsOfflineStatistic: List<InteractionOfflineStatistic>,
		questions: List<ProgramMaterialTestQuestion>,
		longreadPages: List<ProgramMaterialLongreadPage>,
		longreadPageStatistics: List<LongreadPageStatistic>,
		longreadPageOfflineStatistics: List<LongreadPageStatistic>,
	): List<LearningProgramMaterial> {
		val scormStatsById = scormStatistics.associateBy { it.id }
		// SCORM data is copied onto the stored statistics before merging, so the merged result
		// carries it.
		materialsStatistic.forEach { materialStatistic ->
			materialStatistic.data = scormStatsById[materialStatistic.id]?.data
		}


		val materialStatisticById = materialStatisticMerger
			.mergeList(materialsStatistic, materialsOfflineStatistic)
			.associateBy { it.id }

		val questionsByMaterialId = questions.groupBy { it.materialId }

		val interactionsStatisticByMaterialId = interactionStatisticMerger
			.mergeList(interactionsStatistic, interactionsOfflineStatistic)
			.groupBy { it.materialId }

		val longreadPagesByMaterialId = longreadPages.groupBy { it.longreadId }

		val longreadPagesStatisticByMaterialId = longreadPageStatisticMerger
			.mergeList(
				longreadPageStatistics,
				longreadPageOfflineStatistics
			)
			.groupBy { it.materialId }

		materials.forEach {
			it.longreadPages = longreadPagesByMaterialId[it.id]
			val statistic = materialStatisticById[it.id]?.apply {
				setInteractions(interactionsStatisticByMaterialId[it.id] ?: emptyList())
				this.longreadPages = longreadPagesStatisticByMaterialId[it.id] ?: emptyList()

				// A locally dropped checked flag overrides the merged value.
				if (isCheckedIds.contains(it.id)) {
					isChecked = false
				}
			}
			it.statistic = statistic
			it.questions = questionsByMaterialId[it.id]
		}

		return materials
	}

    fun addReview(review: ProgramOfflineReview) {
        programOfflineReviewsProvider.addObject(review)
    }

	fun addMaterialStatistic(statistic: ProgramMaterialOfflineStatistic) {
		materialSendStatisticsProvider.addObject(statistic)
	}

	// Longread page statistics and page files are deleted by uuid, not by numeric id.
	fun deleteLongreadPageStatistics(ids: List<String>) {
		longreadPageStatisticProvider.deleteListByIds(ids, "uuid")
	}

	fun deleteLongreadPageFiles(ids: List<String>) {
		longreadPagesProvider.deleteListByIds(ids, "uuid")
	}

	fun addScormStatistic(statistic: MaterialScormStatistic) {
		scormStatisticProvider.addObject(statistic)
	}

    companion object {
        /**
         * Column name passed to the generic id-based provider queries throughout this class.
         */
        const val COLUMN_ID = "id"
    }
}
