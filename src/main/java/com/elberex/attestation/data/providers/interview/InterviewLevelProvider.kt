/*
 * Reads survey levels from the evaluations database. A class literal cannot carry the type
 * argument, so the raw InterviewLevel class is cast to its InterviewLevelDTO form, and the
 * unchecked-cast warning is suppressed.
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.core.data.api.InterviewLevelDTO
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The levels the surveys are grouped in ("interview_level").
 */
@Suppress("UNCHECKED_CAST")
class InterviewLevelProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewLevel<InterviewLevelDTO>>(
        daoProvider, InterviewLevel::class.java as Class<InterviewLevel<InterviewLevelDTO>>
    ) {

    /**
     * Every level by its order; empty on a query error.
     */
    val listOrdered: List<InterviewLevel<InterviewLevelDTO>>
        get() = try {
            // Sorts ascending by the order column.
            dao.queryBuilder().orderBy("order", true).query()
        } catch (e: SQLException) {
            // The error is printed and swallowed, so the caller gets an empty list rather than an
            // exception.
            e.printStackTrace()
            emptyList()
        }
}
