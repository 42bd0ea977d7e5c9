/*
 * Supplies the memory, database and network steps of DataRepositoryWithErrorChecker for learning
 * programs of one module, with LearningProgramsCompoundProvider as the local store and closure
 * objects that receive this repository as the network source. Callers steer every step through the
 * vararg args: ID wrappers pick programs, and a LearningProgramsDatabaseUpdatedAt lists what to
 * refetch and what to delete. getFromNetwork requests a kind of record only when its update list
 * is non-empty, and requests materials only for the programs in scope. addToDatabase writes a
 * mapped result, rereads the requested programs through getFromDatabase, which also carries out
 * the pending deletions, and then fires IsNewChanged.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService

/**
 * moduleId is passed to the network mapper, used in database reads and carried by the IsNewChanged
 * event.
 */
class LearningProgramsDataRepository(
    val moduleId: Int
) : DataRepositoryWithErrorChecker<LearningProgramsNetwork, LearningProgramsDatabase>(
    LearningProgramsMemoryStorage(),
    LearningProgramNetworkMapper(moduleId)
) {

    /**
     * Marks a program id inside the vararg args; getIds collects every ID given, while
     * getFromNetwork uses only the first.
     */
    class ID(val id: Int)

    object WithoutMaterials

    object WithScormStatistic

    /**
     * All three injected fields are resolved from the application assembly when the repository is
     * constructed, so it can only be created once the application is set up.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(
        LearningProgramsCompoundProvider::class.java
    )

    internal val api = BaseApp.getApplication().assembly.getInstance(
        LearningProgramsApiService::class.java
    )

    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(
        AppEventBus::class.java
    )

    /**
     * Resolved lazily, so the configuration is first read in getFromNetwork rather than at
     * construction.
     */
    private val configurationManager: ConfigurationManager by lazy(LearningProgramsDataRepositorySpecialInlinedLazyInjectClosure())

    override suspend fun getFromCache(vararg args: Any): LearningProgramsDatabase? {
        // With no memory store, this returns an empty result rather than null, and the same
        // fallback applies when getByIds finds nothing.
        val data = memoryData ?: return LearningProgramsDatabase()

        val ids = getIds(*args)

        return data.getByIds(*ids) ?: LearningProgramsDatabase()
    }

    override suspend fun getFromDatabase(vararg args: Any): LearningProgramsDatabase {
        val updatedAt = getUpdatedAt(*args)

        // Holds the deletion records returned by the provider; they are passed on to the caller as
        // deletedItems.
        val programDeletes = mutableListOf<Any?>()

        if (updatedAt.deleteLearningPrograms.isNotEmpty() || updatedAt.deleteMaterials.isNotEmpty()) {
            // The deletion records are read before deleteLearningPrograms runs, so the read sees
            // the programs before they are removed.
            programDeletes.addAll(compoundProvider.getLearningProgramDelete(
                updatedAt.deleteLearningPrograms,
                updatedAt.deleteMaterials
            ))
            // Programs are deleted only when program ids are listed, even if this branch was
            // entered because only materials were listed.
            updatedAt.deleteLearningPrograms.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteLearningPrograms(it) }
        }

        updatedAt.deleteLearningProgramStatistics.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteLearningProgramStatistics(it) }

        updatedAt.deleteMaterials.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteMaterials(it) }
        updatedAt.deleteMaterialStatistics.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteMaterialStatistics(it) }
        updatedAt.deletedLongreadPageStatistics.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteLongreadPageStatistics(it) }
        updatedAt.deletedLongreadPageFiles.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteLongreadPageFiles(it) }

        updatedAt.deleteScormStatistics.takeIf { it.isNotEmpty() }?.let { compoundProvider.deleteScormStatistic(it) }

        // The programs are read after all deletions, so removed programs do not reappear in the
        // result.
        return LearningProgramsDatabase(
            compoundProvider.getLearningProgramsByIds(getIds(*args), moduleId = moduleId),
            deletedItems = programDeletes
        )
    }

    private fun chooseIds(withActual: Collection<Int>, needIds: Collection<Int>) = if (needIds.isEmpty()) {
        withActual
    } else {
        withActual.filter { it in needIds }
    }

    override suspend fun getFromNetwork(vararg args: Any): LearningProgramsNetwork {
        val updatedAt = getUpdatedAt(*args)

        // Programs with a null category are dropped here, so their materials are not added to
        // materialIds further down.
        val programs = if (updatedAt.updateLearningPrograms.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure2(this, updatedAt)
                .run().filter { it.category != null }
        } else {
            emptyList()
        }

        val programStatistics = if (updatedAt.updateLearningProgramStatistics.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure4(this, updatedAt)
                .run()
        } else {
            emptyList()
        }

        val idProgram = args.filterIsInstance<ID>().firstOrNull()

        // Materials are loaded only when synced on splash or when a single program is requested
        if (!configurationManager.configuration.isSyncMaterialsOnSplash && idProgram == null) {
            // The early return still fills all nine slots of LearningProgramsNetwork, leaving
            // everything except programs and program statistics empty.
            return LearningProgramsNetwork(
                programs.toMutableList(),
                programStatistics.toMutableList(),
                listOf(),
                listOf(),
                listOf(),
                listOf(),
                listOf(),
                listOf(),
                listOf()
            )
        }

        // If the requested program came back from the server, its material ids come from its
        // sections; otherwise they are read from the database. For example, sections holding
        // materials 4 and 5 plus one section with null materials give [4, 5].
        val materialIds: List<Int> = if (idProgram != null) {
            val programSections = programs.find { it.id == idProgram.id }
                ?.sections

            if (programSections != null) {
                programSections.flatMap {section ->
                    section.materials?.map { it.id } ?: listOf()
                }
            } else {
                compoundProvider.getMaterialIdsByProgramIds(intArrayOf(idProgram.id).toList())
            }
        } else {
            programs.flatMap {program ->
                program.sections.flatMap { it.materials?.map { it.id } ?: listOf() }
            }
        }

        // Only updated materials that belong to the programs in scope are fetched. For example,
        // updateMaterials [3, 4, 9] with materialIds [4, 5] requests material 4 alone.
        val materials = if (updatedAt.updateMaterials.filter { it in materialIds }.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure5(this, updatedAt.updateMaterials.filter { it in materialIds })
                .run()
        } else {
            emptyList()
        }

        // Question sections and questions are built from the same filtered material list, so they
        // are fetched exactly when the materials are.
        val questionSections = if (updatedAt.updateMaterials.filter { it in materialIds }.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure6(this, updatedAt.updateMaterials.filter { it in materialIds })
                .run()
        } else {
            emptyList()
        }

        val questions = if (updatedAt.updateMaterials.filter { it in materialIds }.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure7(this, updatedAt.updateMaterials.filter { it in materialIds })
                .run()
        } else {
            emptyList()
        }

        // Material statistics use their own update list, with the same filter by materialIds.
        val materialStatistic = if (updatedAt.updateMaterialStatistics.filter { it in materialIds }.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure8(this, updatedAt.updateMaterialStatistics.filter { it in materialIds })
                .run()
        } else {
            emptyList()
        }

        // If no materials were fetched, the longread ids are taken from the stored materials in
        // scope, so page files can still be refreshed without material updates.
        val materialIdsLongreads = if (materials.isEmpty()) {
            compoundProvider.getMaterialByIds(*materialIds.toIntArray())
                .filter { it.type == "longread" }
                .map { it.id }
        } else {
            materials.filter { it.type == "longread" }
                .map { it.id }
        }

        // This branch is gated on the page-statistics update list, but the closure receives the
        // filtered material ids.
        val longreads = if (updatedAt.updatedLongreadPageStatistics.isNotEmpty()) {
            val needMaterials = updatedAt.updateMaterials.filter { it in materialIds }
            if (needMaterials.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure9(this, needMaterials).run(1)
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
        // Page files are fetched for the longread ids found above whenever any longread is listed
        // as updated.
        val longreadFiles = if (updatedAt.updatedLongreadPageFilesByLongreadIds.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure10(this, materialIdsLongreads).run(1)
        } else {
            emptyList()
        }

        // SCORM statistics are limited to materials in scope, in the same way as material
        // statistics.
        val scormStatistic = if (updatedAt.updateScormStatistics.filter { it in materialIds }.isNotEmpty()) {
            LearningProgramsDataRepositoryGetFromNetworkClosure11(this, updatedAt.updateScormStatistics.filter { it in materialIds }).run()
        } else {
            emptyList()
        }
        // The fields are passed by position, so this order has to match the
        // LearningProgramsNetwork constructor.
        return LearningProgramsNetwork(
            programs.toMutableList(),
            programStatistics.toMutableList(),
            materials.toMutableList(),
            materialStatistic.toMutableList(),
            scormStatistic,
            questions,
            questionSections,
            longreads.toMutableList(),
            longreadFiles
        )
    }

    override suspend fun addToDatabase(dbModel: LearningProgramsDatabase, vararg args: Any) {
        // Each list of the mapped model is written through its own provider call; the program ids
        // from this model are then used to recalculate downloadables.
        compoundProvider.updateMaterials(dbModel.learningProgramMaterials)
        compoundProvider.updateMaterialStatistics(dbModel.learningProgramMaterialStatistics)
        compoundProvider.updateScormStatistic(dbModel.scormStatistics)
        compoundProvider.updateSections(dbModel.learningProgramSections)
        compoundProvider.updateQuestions(dbModel.learningProgramQuestions)
        compoundProvider.updateLearningPrograms(dbModel.learningPrograms)
        compoundProvider.updateProgramStatistics(dbModel.learningProgramStatistics)
        compoundProvider.addMaterialTestSections(dbModel.learningProgramQuestionSections)
        compoundProvider.updateLongreadPagesStatistics(dbModel.longreadPageStatistic)
        compoundProvider.updateLongreadPageFiles(dbModel.longreadPageFiles)
        // Pages are deleted using the same page-file list that was written just above.
        compoundProvider.deletePages(dbModel.longreadPageFiles)
        compoundProvider.recalculateLearningProgramsDownloadables(dbModel.learningPrograms.map { it.id }, dbModel.deleteFilesMaterials)
        // The listener gets the programs asked for as they now are on the device (a program the
        // server left unchanged comes from the database), with the deletions made
        getFromDatabase(*args).let {
            dbModel.learningPrograms = it.learningPrograms
            dbModel.deletedItems = it.deletedItems
        }
        // The event is fired only after the writes and the reread have finished, so listeners see
        // the stored state.
        eventBus.fireEvent(CoreEvents.IsNewChanged(moduleId))
    }

    override suspend fun addToCache(item: LearningProgramsDatabase, vararg args: Any) {
        val ids = getIds(*args)

        // Without IDs the item stands for the full list, so the old memory contents are dropped
        // first; with IDs the item is added next to what is already there.
        if (ids.isEmpty()) {
            memoryData?.clear()
        }

        memoryData?.add(item)
    }

    /**
     * Arguments that are not ID are ignored, so args without an ID give an empty array.
     */
    private fun getIds(vararg args: Any?): IntArray {
        return args.filterIsInstance<ID>().map { it.id }.toIntArray()
    }

    /**
     * The first LearningProgramsDatabaseUpdatedAt in args wins; when none is given, a
     * default-constructed instance is used.
     */
    private fun getUpdatedAt(vararg args: Any?): LearningProgramsDatabaseUpdatedAt {
        return args.filterIsInstance<LearningProgramsDatabaseUpdatedAt>().firstOrNull()
            ?: LearningProgramsDatabaseUpdatedAt()
    }
}
