/*
 * Reads longread page statistics, keyed by a String id, for a set of material ids, and returns an
 * empty list when the query throws SQLException.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<String, LongreadPageStatistic>(daoProvider, LongreadPageStatistic::class.java) {

    /**
     * Runs one IN query on the material id column; ids with no rows add nothing to the result.
     */
    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> {
        return try {
            dao.queryBuilder()
                    .run {
                        where().`in`(LongreadPageStatistic.COLUMN_MATERIAL_ID, ids)
                        query()
                    }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }
}
