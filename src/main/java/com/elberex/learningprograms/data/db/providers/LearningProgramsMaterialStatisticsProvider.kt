/*
 * Reads and updates per-material statistic rows keyed by an Int id, through the dao that
 * DaoExtender supplies. Each method builds one query or update and filters on the id column. On
 * SQLException each one prints the stack trace and returns an empty list, zero or nothing, so
 * callers cannot tell a missing row from a failed read.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramMaterialStatistic>(daoProvider, LearningProgramMaterialStatistic::class.java) {

    /**
     * Matches COLUMN_ID against every id in the list in one IN query. Ids with no row are absent
     * from the result, so the result can be shorter than ids.
     */
    fun getMaterialStatisticsByIds(ids: List<Int>): List<LearningProgramMaterialStatistic>  {
        return try {
            dao.queryBuilder()
                    .where()
                    .`in`(LearningProgramMaterialStatistic.COLUMN_ID, ids)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    fun getAttempt(materialId: Int): Int {
        return try {
            // Requests only the attempt column of the row whose id equals materialId. When no row
            // matches, queryForFirst gives null, which the elvis below turns into 0.
            val statistic = dao.queryBuilder().selectColumns("attempt").run {
                where().idEq(materialId)
                queryForFirst()
            }
            statistic?.attempt ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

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

    /**
     * Writes attempt only into the row with this id. If no such row exists, nothing is inserted
     * and the call returns without error.
     */
    fun setAttempt(materialId: Int, attempt: Int) {
        try {
            dao.updateBuilder().updateColumnValue("attempt", attempt).run {
                where().idEq(materialId)
                update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Sets is_checked to false only for the row with this id and leaves its other columns as they
     * are.
     */
    fun dropChecked(id: Int) {
        try {
            dao.updateBuilder()
                    .updateColumnValue("is_checked", false)
                    .run {
                        where().idEq(id)
                        update()
                    }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
