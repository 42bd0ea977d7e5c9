package com.elberex.attestation.data.providers.test_statistic

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * What the user did in each test ("test_statistics"); a row marked changed is still to be sent.
 */
class TestStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestStatistic>(daoProvider, TestStatistic::class.java) {

    /**
     * The stored statistic of the test, or a new empty one stored for it.
     */
    fun getOrCreate(id: Int): TestStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = TestStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    /**
     * The statistics not yet sent; a query error reaches the caller.
     */
    @Throws(SQLException::class)
    fun getChangedElements(): List<TestStatistic> =
        dao.queryBuilder().where().eq(TestStatisticCommon.CHANGED_COLUMN_NAME, true).query()

    init {
        getDao().setObjectCache(false)
    }
}
