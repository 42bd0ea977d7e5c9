package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository.ID
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository.WithScormStatistic
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository.WithoutMaterials
import java.util.concurrent.atomic.AtomicReference

/**
 * The first constructor argument is passed as null, and the mapper turns the network timestamps
 * into the model used by addToDatabase.
 */
internal class LearningProgramsUpdateRepository(val moduleId: Int) : DataRepositoryWithErrorChecker<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt>(
    null, LearningProgramsUpdatedAtMapper()
) {
    internal val api =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private var updatedAtData = LearningProgramsDatabaseUpdatedAt()
    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Returns the result of the last addToDatabase; before the first call this is an empty
     * LearningProgramsDatabaseUpdatedAt.
     */
    override suspend fun getFromCache(vararg args: Any): LearningProgramsDatabaseUpdatedAt {
        return updatedAtData
    }

    /**
     * Always a fresh empty object, so nothing is read back from storage at this step.
     */
    override suspend fun getFromDatabase(vararg args: Any): LearningProgramsDatabaseUpdatedAt {
        return LearningProgramsDatabaseUpdatedAt()
    }

    override suspend fun getFromNetwork(vararg args: Any): LearningProgramsNetworkUpdatedAt {
        val id = args.filterIsInstance<ID>().firstOrNull()
        var updatedAtLearningPrograms = LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure(this)
            .run()
        if (id != null) {
            // If the requested ID is not among the network results, the whole unfiltered list is
            // kept instead of an empty one.
            updatedAtLearningPrograms =
                updatedAtLearningPrograms.find { it.id == id.id }?.let { listOf(it) }
                    ?: updatedAtLearningPrograms
        }
        analyticService.sendLPSectionUpdateCount(
            source = Source.NETWORK.name,
            component = "program",
            count = updatedAtLearningPrograms.size
        )

        var updatedAtLearningProgramStatistics = LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(this)
            .run()
        if (id != null) {
            updatedAtLearningProgramStatistics =
                updatedAtLearningProgramStatistics.find { it.id == id.id }?.let { listOf(it) }
                    ?: updatedAtLearningProgramStatistics
        }

        // also handed to the longread pages request below
        val updatedAtMaterials = AtomicReference<List<UpdatedAtDto>?>(emptyList())
        var updatedAtMaterialStatistics: List<UpdatedAtDto> = emptyList()
        var updatedAtPageStatistics: List<LongreadPageStatisticUpdatedAtDto> = emptyList()
        var updatedAtPages: List<LongreadPageUpdateDto> = emptyList()

        // WithoutMaterials stops here with the program lists only; the material and page lists
        // stay at their empty starting values.
        if (args.contains(WithoutMaterials)) {
            return LearningProgramsNetworkUpdatedAt(
                updatedAtLearningPrograms,
                updatedAtLearningProgramStatistics,
                updatedAtMaterials.get()!!,
                updatedAtMaterialStatistics,
                updatedAtPageStatistics,
                updatedAtPages
            )
        }

        val programs = if(id!=null){
            LearningProgramsUpdateRepositoryGetFromNetworkMaterialsIdsClosure(this, id)
                .run()
        }else null

        // With no ID argument programs is null, so materialsIds is empty; the materials request
        // then gets an empty id list rather than ids from one program.
        val materialsIds = programs?.firstOrNull()?.sections?.flatMap { it.materials?: listOf() }?.map { it.id }?: listOf()
        updatedAtMaterials.set(
            LearningProgramsUpdateRepositoryGetFromNetworkClosure2(this, materialsIds)
                .run()
        )
        updatedAtMaterialStatistics = LearningProgramsUpdateRepositoryGetFromNetworkClosure3(this)
            .run()
        if (id != null) {
            // Material statistics are narrowed to the requested program's materials only when an
            // ID is given; without an ID every statistic from the network is kept.
            updatedAtMaterialStatistics = updatedAtMaterialStatistics.filter { materialsIds.contains(it.id) }
        }
        val materialStatisticIds = updatedAtMaterialStatistics.map { it.id }
        // Page statistics are requested only for the materials whose statistics survived the
        // filter above, so narrowing by ID also narrows the pages.
        updatedAtPageStatistics = LearningProgramsUpdateRepositoryGetFromNetworkClosure5(this, materialStatisticIds)
            .run(1)

        // Receives the same AtomicReference that holds the materials result, so this request has
        // to run after updatedAtMaterials.set above.
        updatedAtPages = LearningProgramsUpdateRepositoryGetFromNetworkClosure6(this, updatedAtMaterials)
            .run(1)

        return LearningProgramsNetworkUpdatedAt(
            updatedAtLearningPrograms,
            updatedAtLearningProgramStatistics,
            updatedAtMaterials.get()!!,
            updatedAtMaterialStatistics,
            updatedAtPageStatistics,
            updatedAtPages
        )
    }

    /**
     * Computes what to update or delete by comparing network timestamps with stored ones, and
     * keeps the result in updatedAtData instead of writing it to the database.
     */
    override suspend fun addToDatabase(dbModel: LearningProgramsDatabaseUpdatedAt, vararg args: Any) {
        val id = args.filterIsInstance<ID>().firstOrNull()
        val program = if(id != null){
            compoundProvider.getLearningProgramsByIds(id.id).firstOrNull()
        }else null
        // Material ids come from the stored program; with no ID, or no stored program for it, the
        // list is empty.
        val materialsId = program?.sections?.flatMap { it.materialLight.map { material -> material.id } }?: emptyList()

        // With no ID the id list is empty and all rows of this module are compared; with an ID
        // only that program's rows are compared.
        val dbLearningPrograms = compoundProvider.getAllUpdateAtLearningPrograms(moduleId, listOfNotNull(id?.id))
        val dbLearningProgramStatistics = compoundProvider.getAllUpdatedAtProgramStatistics(moduleId, listOfNotNull(id?.id))
        val dbMaterials = compoundProvider.getAllUpdatedAtMaterials(materialsId)
        val dbMaterialStatistics = compoundProvider.getAllUpdatedAtMaterialsStatistics(materialsId)
        val dbPageStatistics = compoundProvider.getAllApdatedAtLongreadPagesStatistics()
        val dbPages = compoundProvider.getLongreadPageFiles()
        val dbScormStatistics = compoundProvider.getAllUpdatedAtScormStatistics()

        // Rows that are stored but absent from the network list are marked for deletion.
        val deleteLearningPrograms =
            dbLearningPrograms.filter { dbItem -> dbModel.networkLearningPrograms.find { it.id == dbItem.id } == null }
                .map { it.id }
        val deleteLearningProgramsStatistics =
            dbLearningProgramStatistics.filter { dbItem -> dbModel.networkLearningProgramStatistics.find { it.id == dbItem.id } == null }
                .map { it.id }
        // A network item with no stored row is always treated as updated.
        val updatedAtLearningPrograms =
            dbModel.networkLearningPrograms.filter { networkItem ->
                val dbItem = dbLearningPrograms.find { it.id == networkItem.id }
                dbItem?.let {
                    // A network updatedAt of 0 counts as a change whenever the stored value
                    // differs, so a reset to 0 is picked up even though 0 is never greater than
                    // the stored value.
                    val isProgramUpdatedAtDateEqualNull =
                        networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                    isProgramUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                } ?: true
            }.map { it.id }
        val updatedAtLearningProgramStatistics =
            dbModel.networkLearningProgramStatistics.filter { networkItem ->
                val dbItem = dbLearningProgramStatistics.find { it.id == networkItem.id }
                dbItem?.let {
                    val isProgramStatisticUpdatedAtDateEqualNull =
                        networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                    isProgramStatisticUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                } ?: true
            }.map { it.id }
        // With WithoutMaterials the network material lists were never fetched and are empty, so
        // comparing against them would mark every stored material for deletion; deletions are
        // skipped instead.
        val deleteMaterials =
            if (!args.contains(WithoutMaterials)) {
                dbMaterials.filter { dbItem -> dbModel.networkMaterials.find { it.id == dbItem.id } == null }
                    .map { it.id }
            } else {
                emptyList()
            }

        val deleteMaterialsStatistics =
            if (!args.contains(WithoutMaterials)) {
                dbMaterialStatistics.filter { dbItem -> dbModel.networkMaterialStatistics.find { it.id == dbItem.id } == null }
                    .map { it.id }
            } else {
                emptyList()
            }

        val deleteScormStatistics =
            if (!args.contains(WithoutMaterials)) {
                // Scorm statistics are compared against the network material statistics, so a
                // scorm entry survives only while a material statistic with the same id exists.
                dbScormStatistics.filter { dbItem -> dbModel.networkMaterialStatistics.find { it.id == dbItem.id } == null }
                    .map { it.id }
            } else {
                emptyList()
            }

        val deletedPageStatistics =
            if (!args.contains(WithoutMaterials)) {
                dbPageStatistics.filter { dbItem -> dbModel.networkLongreadPagesStatistics.find { it.uuid == dbItem.uuid } == null }
                    .map { it.uuid }
            } else {
                emptyList()
            }

        val deletedPages =
            if (!args.contains(WithoutMaterials)) {
                dbPages.filter { dbItem -> dbModel.networkLongreadPages.find { it.uuid == dbItem.uuid } == null }
                    .map { it.uuid }
            } else {
                emptyList()
            }

        val updatedAtMaterials =
            if (!args.contains(WithoutMaterials)) {
                dbModel.networkMaterials.filter { networkItem ->
                    val dbItem = dbMaterials.find { it.id == networkItem.id }
                    dbItem?.let {
                        // Materials have no zero-date rule, so a network updatedAt of 0 never
                        // triggers an update for an existing material.
                        networkItem.updatedAt > dbItem.updatedAt
                    } ?: true
                }.map { it.id }
            } else {
                emptyList()
            }

        val updatedAtMaterialStatistics =
            if (!args.contains(WithoutMaterials)) {
                dbModel.networkMaterialStatistics.filter { networkItem ->
                    val dbItem = dbMaterialStatistics.find { it.id == networkItem.id }
                    dbItem?.let {
                        val isMaterialUpdatedAtDateEqualNull =
                            networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                        isMaterialUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                    } ?: true
                }.map { it.id }
            } else {
                emptyList()
            }

        val updatedPageStatistics =
            if (!args.contains(WithoutMaterials)) {
                dbModel.networkLongreadPagesStatistics.filter { networkItem ->
                    val dbItem = dbPageStatistics.find { it.uuid == networkItem.uuid }
                    dbItem?.let {
                        val isPageUpdatedAtDateEqualNull =
                            networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                        isPageUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                    } ?: true
                }.map { it.uuid }
            } else {
                emptyList()
            }

        val updatedPages = if (!args.contains(WithoutMaterials)) {
            val notUpdatedPages = dbModel.networkLongreadPages.filter { networkItem ->
                val dbItem = dbPages.find { item -> item.uuid == networkItem.uuid }
                dbItem?.let {
                    val isPageUpdatedAtDateEqualNull =
                        networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                    isPageUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                } ?: true
            }
            // Pages are grouped by longread: the result holds each changed page's longreadId once,
            // not page uuids.
            notUpdatedPages.map { it.longreadId }.toSet().toList()
        } else {
            emptyList()
        }

        val updatedScormStatistics =
            if (!args.contains(WithoutMaterials) && args.contains(WithScormStatistic)) {
                val scormStatistics =
                    dbModel.networkMaterialStatistics.filter { networkItem ->
                        val dbItem = dbScormStatistics.find { it.id == networkItem.id }
                        dbItem?.let {
                            val isPageStatisticUpdatedAtDateEqualNull =
                                networkItem.updatedAt == 0L && networkItem.updatedAt != dbItem.updatedAt
                            isPageStatisticUpdatedAtDateEqualNull || networkItem.updatedAt > dbItem.updatedAt
                        } ?: true
                    }.map { it.id }
                // Scorm updates are limited to materials of the programs passed as ID arguments;
                // with no ID the id list is empty and so is the result.
                val materialIds = compoundProvider.getMaterialIdsByProgramIds(getIds(args).toList())
                scormStatistics.filter { materialIds.contains(it) }
            } else {
                emptyList()
            }

        updatedAtData.updateLearningPrograms = updatedAtLearningPrograms
        updatedAtData.updateLearningProgramStatistics = updatedAtLearningProgramStatistics
        updatedAtData.updateMaterials = updatedAtMaterials
        updatedAtData.updateMaterialStatistics = updatedAtMaterialStatistics
        updatedAtData.updatedLongreadPageStatistics = updatedPageStatistics
        updatedAtData.updatedLongreadPageFilesByLongreadIds = updatedPages
        updatedAtData.updateScormStatistics = updatedScormStatistics
        updatedAtData.deleteScormStatistics = deleteScormStatistics

        updatedAtData.deleteLearningPrograms = deleteLearningPrograms
        updatedAtData.deleteLearningProgramStatistics = deleteLearningProgramsStatistics
        updatedAtData.deleteMaterials = deleteMaterials
        updatedAtData.deleteMaterialStatistics = deleteMaterialsStatistics
        updatedAtData.deletedLongreadPageStatistics = deletedPageStatistics
        updatedAtData.deletedLongreadPageFiles = deletedPages
    }

    /**
     * Empty because addToDatabase already writes its result to updatedAtData, which getFromCache
     * returns.
     */
    override suspend fun addToCache(model: LearningProgramsDatabaseUpdatedAt, vararg args: Any) {

    }

    private fun getIds(args: Array<out Any>): IntArray {
        return args.filterIsInstance<ID>().map { it.id }.toIntArray()
    }
}
