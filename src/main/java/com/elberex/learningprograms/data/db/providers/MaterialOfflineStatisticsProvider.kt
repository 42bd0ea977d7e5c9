/*
 * Manages offline statistics for program materials keyed by Int id. It deletes rows in a batch,
 * updates durations, and reads attempt and start time. Both reads fall back to 0 when the row is
 * missing or the query fails.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialOfflineStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramMaterialOfflineStatistic>(daoProvider, ProgramMaterialOfflineStatistic::class.java) {

    /**
     * Disables the dao's object cache as soon as the provider is created, before any of its
     * methods can run a query.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * Runs deleteListByIds on the id column inside callBatchTasks so the deletions are issued as
     * one batch. Exceptions are not caught here and reach the caller.
     */
    fun deleteByIds(sendedIds: MutableSet<Int>) {
        dao.callBatchTasks {
            deleteListByIds(sendedIds, "id")
        }
    }

    /**
     * Sets duration only on the row with this id; if there is no such row, nothing changes.
     */
    fun updateDuration(materialId: Int, duration: Long){
        try {
            dao.updateBuilder()
                .updateColumnValue("duration", duration)
                .run{
                    where().idEq(materialId)
                    update()
                }
        } catch (e: SQLException) {
            e.printStackTrace()

        }
    }

    fun getAttempt(materialId: Int): Int {
        return try {
            // Selects both offline_attempts and attempt, but only attempt is read from the result.
            // A missing row gives 0.
            val statistic = dao.queryBuilder()
                .selectColumns("offline_attempts")
                .selectColumns("attempt")
                .run {
                    where().idEq(materialId)
                    queryForFirst()
                }
            statistic?.attempt ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Reads only start_time for this id; a missing row or an SQLException gives 0.
     */
    fun getStartTime(materialId: Int): Long {
        return try {
            val statistic = dao.queryBuilder()
                .selectColumns("start_time")
                .run {
                    where().idEq(materialId)
                    queryForFirst()
                }
            statistic?.startTime ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

}
