/*
 * Stores test questions keyed by material. Updates replace all stored questions of every material
 * present in the input. Lookups work by material id, by a list of material ids (returning only
 * question ids) and by question ids.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestQuestionsProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialTestQuestion>(
    daoProvider,
    ProgramMaterialTestQuestion::class.java
) {

    fun update(items: List<ProgramMaterialTestQuestion>) {
        try {
            // Inside one batch call, the distinct material ids of the input select the stored
            // questions to delete; the new list is then inserted, so questions dropped from the
            // input disappear.
            dao.callBatchTasks {
                val ids: Set<Int> = items.map {
                    it.materialId
                }.toSet()

                // Replace all stored questions of the affected materials
                dao.deleteBuilder().run {
                    where().`in`("material_id", ids)
                    delete()
                }

                items.forEach {
                    dao.createOrUpdate(it)
                }
            }
        } catch (e: SQLException) {
            // Failures are printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * Returns all questions of one material, or an empty list after printing the stack trace on
     * SQLException.
     */
    fun getForMaterialId(materialId: Int): List<ProgramMaterialTestQuestion> {
        return try {
            dao.queryBuilder().run {
                where().eq("material_id", materialId)
                query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Only the id column is requested and mapped to plain ints. An SQLException yields an empty
     * list without printing anything.
     */
    fun getIdsByMaterialsId(ids: List<Int>): List<Int> {
        return try {
            dao.queryBuilder()
                .selectColumns("id")
                .where()
                .`in`("material_id", ids)
                .query()
                .map { it.id }

        }catch (exception: SQLException){
            emptyList()
        }
    }

    /**
     * The values are matched against question ids.
     */
    fun getByIds(questionIds: List<Int>): List<ProgramMaterialTestQuestion> {
        // The lookup is delegated to the inherited getListByIds helper.
        return getListByIds(questionIds, "id")
    }
}
