/*
 * Gathers offline learning-program statistics from local providers, posts them to the API and
 * writes the server's answer back into the local tables. The mappers passed to the base class
 * convert between the network, send and database models. getFromDatabase reads the pending offline
 * rows. addToNetwork sends material statistics and checked ids, and matches longread pages to the
 * returned materials. addToDatabase stores the returned statistics and removes the offline rows
 * that were accepted or reported as failed.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.providers.InteractionOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramCheckedProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsMaterialStatisticsProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageStatisticProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestAttemptProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import javax.inject.Singleton

@Singleton
class MaterialsSendRepository :
    SendRepository<MaterialNetworkModel, MaterialSendModel, MaterialDatabaseModel>(
        MaterialNetworkToDatabaseMapper(), MaterialDatabaseToSendMapper()
    ) {

    /**
     * Each dependency is resolved from the application assembly on first use, so building this
     * singleton does not touch the assembly.
     */
    private val apiService: LearningProgramsApiService by lazy {
        BaseApp.application.assembly.getInstance(LearningProgramsApiService::class.java)
    }

    private val isCheckedProvider: LearningProgramCheckedProvider by lazy {
        BaseApp.application.assembly.getInstance(LearningProgramCheckedProvider::class.java)
    }

    private val materialStatisticProvider: LearningProgramsMaterialStatisticsProvider by lazy {
        BaseApp.application.assembly.getInstance(LearningProgramsMaterialStatisticsProvider::class.java)
    }

    private val materialOfflineStatisticProvider: MaterialOfflineStatisticsProvider by lazy {
        BaseApp.application.assembly.getInstance(MaterialOfflineStatisticsProvider::class.java)
    }

    private val interactionOfflineStatisticProvider: InteractionOfflineStatisticProvider by lazy {
        BaseApp.application.assembly.getInstance(InteractionOfflineStatisticProvider::class.java)
    }

    private val attemptsProvider: ProgramMaterialTestAttemptProvider by lazy {
        BaseApp.application.assembly.getInstance(ProgramMaterialTestAttemptProvider::class.java)
    }

    private val longreadPageStatisticProvider: LongreadPageStatisticProvider by lazy {
        BaseApp.application.assembly.getInstance(LongreadPageStatisticProvider::class.java)
    }

    private val longreadPageOfflineStatisticProvider: LongreadPageOfflineStatisticProvider by lazy {
        BaseApp.application.assembly.getInstance(LongreadPageOfflineStatisticProvider::class.java)
    }

    /**
     * The vararg arguments are ignored. The second slot is always an empty list, and checked
     * entries are reduced to their ids.
     */
    override suspend fun getFromDatabase(vararg args: Any): MaterialDatabaseModel {
        return MaterialDatabaseModel(
            materialOfflineStatisticProvider.list,
            emptyList(),
            interactionOfflineStatisticProvider.list,
            attemptsProvider.list,
            isCheckedProvider.list.map { it.id },
            longreadPageOfflineStatisticProvider.list
        )
    }

    /**
     * Each part is sent only when it has data, so an empty part makes no request.
     */
    override suspend fun addToNetwork(model: MaterialSendModel): MaterialNetworkModel {

        // These are the ids the server lists in its error log. They are returned alongside
        // successes, and addToDatabase deletes their offline rows as well.
        val failedMaterialIds = arrayListOf<Int>()

        val materialsStatisticResponse: List<ProgramMaterialStatisticDto>? =
            (if (model.materials.isEmpty()) {
                emptyList()
            } else {
                val response =
                    apiService.sendMaterialsStatistic(model.materials)

                // Failed ids are collected even when the same response also carries a success
                // part.
                response.error?.errorLog?.let { errorLog ->
                    failedMaterialIds.addAll(
                        errorLog.map { it.id }
                    )
                }

                // This is null when the response has no success part; the result then falls back
                // to an empty list.
                response.success?.materials

            })

        // Empty ids give false without a request. A response with no success part gives null, and
        // in both cases no checked ids are reported back.
        val isCheckedResponse: Boolean? =
            if (model.isCheckedIds.isEmpty()) {
                false
            } else {
                val response = apiService.sendIsChecked(model.isCheckedIds)
                response.success?.toBoolean()
            }

        // Groups pages by material id; for example, pages for materials 7, 7 and 9 become {7: [a,
        // b], 9: [c]}.
        val longreadPageStatistics: MutableMap<Int, MutableList<LongreadPageStatistic>> =
            mutableMapOf()

        model.longreadPages.forEach { statistic ->
            if (longreadPageStatistics[statistic.materialId] == null) {
                longreadPageStatistics[statistic.materialId] = mutableListOf()
            }

            statistic.let { longreadPageStatistics[statistic.materialId]?.add(it) }
        }

        // Only returned materials of type "longread" are matched. Their pages get the server's
        // updatedAt written in place on the same objects. Pages of materials the server did not
        // return are dropped.
        val updatedLongreadPageStatistics = materialsStatisticResponse?.filter {
            it.type == "longread"
        }?.flatMap { materialStatistic ->
            longreadPageStatistics[materialStatistic.id]?.onEach {
                it.updatedAt = materialStatistic.updatedAt
            } ?: emptyList()
        }

        // Checked ids are echoed back only when the server confirmed them with true.
        return MaterialNetworkModel(
            materialsStatisticResponse ?: emptyList(),
            failedMaterialIds,
            model.isCheckedIds.takeIf { isCheckedResponse == true } ?: emptyList(),
            updatedLongreadPageStatistics ?: emptyList()
        )
    }

    override suspend fun addToDatabase(model: MaterialDatabaseModel) {
        materialStatisticProvider.addList(model.materialsStatistic)
        longreadPageStatisticProvider.addList(model.longreadPageStatistic)

        // Accepted and failed ids are removed together; for example, accepted [1, 2] and failed
        // [3] clear offline rows for 1, 2 and 3. Each table matches on its own column.
        val deletedIds: List<Int> =
            model.materialsStatistic.map { it.id } + model.failedMaterialIds

        materialOfflineStatisticProvider.deleteListByIds(
            deletedIds, "id"
        )
        interactionOfflineStatisticProvider.deleteListByIds(
            deletedIds, "material_id"
        )
        attemptsProvider.deleteListByIds(
            deletedIds, "statistic_id"
        )
        // Checked rows are removed by their own ids, independent of the material results.
        isCheckedProvider.deleteListByIds(
            model.isCheckedIds, "id"
        )
        longreadPageOfflineStatisticProvider.deleteByMaterialIds(
            deletedIds
        )

    }

    /**
     * Errors are swallowed here; nothing is logged or rethrown.
     */
    override fun onError(error: Throwable) {

    }
}
