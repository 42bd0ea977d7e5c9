package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The questions of the tests ("tests_questions"), each row pointing at its test.
 */
class TestQuestionProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestQuestion>(daoProvider, TestQuestion::class.java) {

    /**
     * The questions of one test in their order; empty on a query error.
     */
    fun getQuestionsByTestID(testId: Int): List<TestQuestion> = try {
        dao.queryBuilder().orderBy("order", true).where().eq("test_id", testId).query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }
}
