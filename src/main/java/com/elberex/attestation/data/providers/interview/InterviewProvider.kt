package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The surveys of the evaluations module ("interviews").
 */
class InterviewProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, Interview>(daoProvider, Interview::class.java) {

    /**
     * Surveys marked new; a query error reads as zero.
     */
    fun getNewCount(): Int = try {
        dao.queryBuilder().where().eq("isNew", true).countOf().toInt()
    } catch (e: SQLException) {
        0
    }

    /**
     * The name of the survey, or null when it is not stored.
     */
    fun getInterviewName(id: Int): String? = getObject(id)?.name

    init {
        getDao().setObjectCache(false)
    }
}
