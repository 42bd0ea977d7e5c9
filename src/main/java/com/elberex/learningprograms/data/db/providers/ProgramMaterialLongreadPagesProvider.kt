/*
 * Stores longread pages and reads them back by longread id. Writes replace every stored page of
 * each longread that appears in the input. Reads print the stack trace and return an empty list on
 * SQLException.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadPagesProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<String, ProgramMaterialLongreadPage>(
    daoProvider,
    ProgramMaterialLongreadPage::class.java
) {

    fun update(items: List<ProgramMaterialLongreadPage>) {
        try {
            // The delete and the inserts run inside one callBatchTasks call, so they are issued
            // together through the DAO.
            dao.callBatchTasks {
                // The set of distinct longread ids taken from the input decides which stored pages
                // are removed before the new ones are written.
                val ids: Set<Int> = items.map {
                    it.longreadId
                }.toSet()

                // Replace all stored pages of the affected longreads
                dao.deleteBuilder().run {
                    where().`in`("longread_id", ids)
                    delete()
                }

                // Pages that are absent from the input are not restored, because the delete above
                // already removed every page of those longreads.
                items.forEach {
                    dao.createOrUpdate(it)
                }
            }
        } catch (e: SQLException) {
            // The exception is only printed and is not rethrown to the caller.
            e.printStackTrace()
        }
    }

    /**
     * Matches any of the given ids against the longread_id column.
     */
    fun getPagesByLongreadIds(ids: List<Int>): List<ProgramMaterialLongreadPage> {
        return try {
            dao.queryBuilder().run {
                where().`in`("longread_id", ids)
                query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * The parameter is compared with the longread_id column by equality.
     */
    fun getPagesByLongreadId(articleId: Int): List<ProgramMaterialLongreadPage> {
        return try {
            dao.queryBuilder().run {
                where().eq("longread_id", articleId)
                query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }
}
