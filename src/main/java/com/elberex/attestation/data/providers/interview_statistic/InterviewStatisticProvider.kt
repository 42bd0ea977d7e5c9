package com.elberex.attestation.data.providers.interview_statistic

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * What the user answered in each survey ("interview_statistics"); a row marked changed is still
 * to be sent.
 */
class InterviewStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewStatistic>(daoProvider, InterviewStatistic::class.java) {

    /**
     * The stored statistic of the survey, or a new empty one stored for it.
     */
    fun getOrCreate(id: Int): InterviewStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = InterviewStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    @Throws(SQLException::class)
    fun getChangedElements(): List<InterviewStatistic> =
        dao.queryBuilder().where().eq(InterviewStatistic.CHANGED_COLUMN_NAME, true).query()

    init {
        getDao().setObjectCache(false)
    }
}
