package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The tests of the evaluations module, kept in the "tests" table.
 */
@Suppress("UNCHECKED_CAST")
class TestProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, Test<*>>(daoProvider, Test::class.java as Class<Test<*>>) {

    /**
     * The tests of one level in their order; empty on a query error.
     */
    fun getListByLevelId(levelId: Int): List<Test<AttestationItemDTO>> = try {
        dao.queryBuilder().orderBy("order", true).where().eq("levelId", levelId).query()
            .map { it as Test<AttestationItemDTO> }
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    /**
     * Tests marked new; a query error reads as zero.
     */
    fun getNewCount(): Int = try {
        dao.queryBuilder().where().eq("isNew", true).countOf().toInt()
    } catch (e: SQLException) {
        0
    }

    /**
     * The name of the test, or null when it is not stored.
     */
    fun getTestName(id: Int): String? = getObject(id)?.name

    init {
        getDao().setObjectCache(false)
    }
}
