package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The levels the tests are grouped in ("tests_level").
 */
class TestLevelProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestLevel>(daoProvider, TestLevel::class.java) {

    /**
     * Every level by its order; empty on a query error.
     */
    val listOrdered: List<TestLevel>
        get() = try {
            dao.queryBuilder().orderBy("order", true).query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
}
