package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The questions of the surveys ("interview_questions"), each row pointing at its survey.
 */
class InterviewQuestionProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewQuestion>(daoProvider, InterviewQuestion::class.java) {

    /**
     * The questions of one survey in their order; empty on a query error.
     */
    fun getQuestionsByInterviewID(interviewId: Int): List<InterviewQuestion> = try {
        dao.queryBuilder().orderBy("order", true)
            .where().eq(InterviewQuestion.COLUMN_INTERVIEW_ID, interviewId).query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }
}
