/*
 * Keeps, per longread id, the uuid of the last watched page, stored through the DAO that
 * DaoExtender provides for the ProgramMaterialLongreadLastPageWatch table.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadLastPageWatchProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialLongreadLastPageWatch>(
        daoProvider,
    ProgramMaterialLongreadLastPageWatch::class.java
) {

    fun getLastWatchedPage(longreadId: Int): ProgramMaterialLongreadLastPageWatch? {
        return try {
            // Only the uuid column is requested, and the first matching row is returned. The
            // result is null when no row matches or when the query throws SQLException.
            dao
                    .queryBuilder()
                    .selectColumns("uuid")
                    .where()
                    .`in`("longread_id", longreadId)
                    .query()
                    .firstOrNull()
        } catch (e: SQLException) {
            null
        }
    }

    fun setLastWatchedPage(longreadId: Int, uuid: String) {
        try {
            // createOrUpdate inserts the row or replaces the existing one with the same id. An
            // SQLException is caught with no action, so the caller gets no signal.
            dao.createOrUpdate(ProgramMaterialLongreadLastPageWatch(longreadId,uuid))
        } catch (e: SQLException) {

        }
    }
}
