/*
 * Reads stored offline program reviews through the DAO inherited from DaoExtender and exposes the
 * program ids they refer to.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramOfflineReviewsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramReview>(daoProvider, ProgramReview::class.java) {

    fun getProgramIds(): List<Int> {
        return try {
            // Only the id and program id columns are fetched, and each review yields one entry, so
            // repeated program ids stay in the list.
            dao.queryBuilder().selectColumns(ProgramReview.COLUMN_ID, ProgramReview.COLUMN_PROGRAM_ID).query().map {
                it.programId
            }
        } catch (e: SQLException) {
            // A database error gives an empty list rather than an exception.
            e.printStackTrace()
            emptyList()
        }
    }
}
