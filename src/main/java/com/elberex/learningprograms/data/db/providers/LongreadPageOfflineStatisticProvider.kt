/*
 * Stores longread page statistics recorded offline as LongreadPageOfflineStatistic rows keyed by a
 * String id. Callers can fetch these rows by material id, for example to pass them to
 * LongreadPageStatisticMerger as the offline side, and can delete them by material id.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageOfflineStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<String, LongreadPageOfflineStatistic>(daoProvider, LongreadPageOfflineStatistic::class.java) {

    /**
     * The rows are stored as LongreadPageOfflineStatistic, a subclass of LongreadPageStatistic, and
     * returned as LongreadPageStatistic.
     */
    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> {
        // Uses one IN query on the material id column that LongreadPageStatistic defines; an
        // SQLException gives an empty list.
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

    /**
     * Removes every offline row whose material id is in ids with a single delete statement. If an
     * SQLException occurs, it is printed and the rows stay.
     */
    fun deleteByMaterialIds(ids: List<Int>) {
        try {
            dao.deleteBuilder().run {
                where().`in`(LongreadPageStatistic.COLUMN_MATERIAL_ID, ids)
                delete()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
