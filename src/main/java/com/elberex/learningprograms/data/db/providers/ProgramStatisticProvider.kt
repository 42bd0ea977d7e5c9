/*
 * Reads and updates per-program statistic rows through ORMLite, mostly filtered by module id.
 * Every method catches SQLException and prints it. The queries then return an empty list, so
 * callers cannot tell a failure from no matches. The update method simply does nothing further.
 * The DAO's object cache is switched off at construction, so each query builds fresh objects
 * rather than reusing cached instances.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject

class ProgramStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramStatistic>(daoProvider, LearningProgramStatistic::class.java) {

    init {
        dao.setObjectCache(false)
    }

    fun getIsCheckedIds(moduleId: Int): List<Int> = try {
        // Returns the ids of rows in the given module whose checked flag is true.
        dao.queryBuilder().selectColumns(LearningProgramStatistic.COLUMN_CHECKED)
            .where()
            .eq(LearningProgramStatistic.COLUMN_CHECKED, true)
            .and()
            .eq(LearningProgramStatistic.COLUMN_MODULE_ID, moduleId)
            .query().map {
                it.id
            }
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    fun getIsNewIds(moduleId: Int): List<Int> = try {
        // Returns the ids of rows in the given module that are still flagged as new.
        dao.queryBuilder().selectColumns(LearningProgramStatistic.COLUMN_IS_NEW)
            .where()
            .eq(LearningProgramStatistic.COLUMN_IS_NEW, true)
            .and()
            .eq(LearningProgramStatistic.COLUMN_MODULE_ID, moduleId)
            .query().map {
                it.id
            }
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    /**
     * Issues a single UPDATE on the row with this id; an unknown id changes nothing and raises no
     * error.
     */
    fun updateIsNew(id: Int, isNew: Boolean) {
        try {
            val updateBuilder = dao.updateBuilder()

            updateBuilder.updateColumnValue(LearningProgramStatistic.COLUMN_IS_NEW, isNew)
            updateBuilder.where().idEq(id)

            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getListByModuleId(moduleId: Int?): List<LearningProgramStatistic> = try {
        val builder = dao.queryBuilder()

        // A null moduleId adds no where clause, so every statistic row is returned.
        if (moduleId != null) {
            builder.where().eq(LearningProgramStatistic.COLUMN_MODULE_ID, moduleId)
        }

        builder.query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    fun getListByModuleIdAndIds(
        moduleId: Int?, ids: List<Int>
    ): List<LearningProgramStatistic> = try {
        val builder = dao.queryBuilder()
        // The id filter always applies and the module filter is chained with AND; for example, ids
        // [3, 5] with module 2 match only rows with id 3 or 5 that belong to module 2.
        val where = builder.where()

        where.`in`(LearningProgramStatistic.COLUMN_ID, ids)

        if (moduleId != null) {
            where.and().eq(LearningProgramStatistic.COLUMN_MODULE_ID, moduleId)
        }

        builder.query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }
}
