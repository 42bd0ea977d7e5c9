/*
 * Reads and deletes InteractionOfflineStatistic rows by material id, using the DAO from the
 * DaoExtender base with Int primary keys. Both query methods catch SQLException, print it and
 * return an empty list. The delete method has no such handling, so its errors reach the caller.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionOfflineStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, InteractionOfflineStatistic>(daoProvider, InteractionOfflineStatistic::class.java) {

    fun contains(id: Int): Boolean {
       // Checks the primary key, not the material id column.
       return dao.idExists(id)
    }

    /**
     * Returns every row for one material, or an empty list when there are none or the query fails.
     */
    fun getByMaterialId(materialId: Int): List<InteractionOfflineStatistic> {
        return try {
            val builder = dao.queryBuilder()
            builder.where().eq(InteractionOfflineStatistic.COLUMN_MATERIAL_ID, materialId)
            builder.query()
        } catch (exc: SQLException) {
            exc.printStackTrace()
            emptyList()
        }
    }

    fun getByMaterialIds(ids: Collection<Int>): List<InteractionOfflineStatistic> {
        return try {
            val builder = dao.queryBuilder()
            // Builds an IN clause over the material id column, so rows for any id in ids match.
            builder.where().`in`(InteractionOfflineStatistic.COLUMN_MATERIAL_ID, ids)
            builder.query()
        } catch (exc: SQLException) {
            exc.printStackTrace()
            emptyList()
        }
    }

    /**
     * SQLException is not caught here, unlike in the getters.
     */
    fun deleteByMaterialIds(ids: Set<Int>) {
        val builder = dao.deleteBuilder()
        builder.where().`in`(InteractionOfflineStatistic.COLUMN_MATERIAL_ID, ids)
        builder.delete()
    }

}
