/*
 * Queries learning program rows keyed by Int id, either whole or limited to the columns a caller
 * needs. Where a method sorts, it orders by COLUMN_ORDER with the false flag, which means
 * descending. Every method turns an SQLException into an empty list or null instead of throwing.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningProgram>(daoProvider, LearningProgram::class.java) {

    fun getLearningPrograms(): List<LearningProgram>{
        return try {
            dao.queryBuilder()
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Reads only the sections-ids column of the matched programs and flattens each program's
     * sectionsIds into one list, keeping repeats. For example, programs holding [1,2] and [2,3]
     * give [1,2,2,3]. On SQLException it returns an empty list without printing the stack trace.
     */
    fun getSectionIdsByIds(ids: List<Int>): List<Int> = try {
        dao.queryBuilder()
                .selectColumns(LearningProgram.COLUMN_SECTIONS_IDS)
                .where()
                .`in`(LearningProgram.COLUMN_ID, ids)
                .query()
                .map { it.sectionsIds }
                .flatten()
    } catch (e: SQLException) {
        listOf()
    }

    /**
     * Loads only id, wide image, name and downloadable flag, sorted by COLUMN_ORDER descending, so
     * fields outside these columns are not read from the table.
     */
    fun getDownloadList(): List<LearningProgram>{
        return try {
            dao.queryBuilder()
                    .selectColumns(
                            LearningProgram.COLUMN_ID,
                            LearningProgram.COLUMN_IMAGE_WIDE,
                            LearningProgram.COLUMN_NAME,
                            LearningProgram.COLUMN_DOWNLOADABLE)
                    .orderBy(LearningProgram.COLUMN_ORDER, false)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Reads id, name and allow_skip_material for one program. It returns null both when the id has
     * no row and when the query throws.
     */
    fun getProgramParams(programId: Int): LearningProgram? {
        return try {
            dao.queryBuilder()
                    .selectColumns(LearningProgram.COLUMN_ID, LearningProgram.COLUMN_NAME, "allow_skip_material")
                    .run {
                        where().idEq(programId)
                        queryForFirst()
                    }
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null moduleId adds no where clause, so every program is returned; otherwise only programs
     * of that module are returned. Both cases sort by COLUMN_ORDER descending.
     */
    fun getListByModuleId(moduleId: Int?): List<LearningProgram> {
        return try {
            dao.queryBuilder()
                    .apply { moduleId?.let { where().eq(LearningProgram.COLUMN_MODULE_ID, moduleId) } }
                    .orderBy(LearningProgram.COLUMN_ORDER, false)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<LearningProgram>()
        }
    }

    /**
     * Always filters by ids and joins a non-null moduleId with AND. For example, moduleId 5 with
     * ids [1,2] matches rows with id 1 or 2 that also belong to module 5.
     */
    fun getListByModuleIdAndIds(moduleId: Int?, ids: List<Int>): List<LearningProgram> {
        return try {
            dao.queryBuilder()
                    .apply {
                        where().apply {
                            `in`(LearningProgram.COLUMN_ID, ids)
                            moduleId?.let{ and().eq(LearningProgram.COLUMN_MODULE_ID, moduleId) }
                        }
                    }
                    .orderBy(LearningProgram.COLUMN_ORDER, false)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<LearningProgram>()
        }
    }

}
