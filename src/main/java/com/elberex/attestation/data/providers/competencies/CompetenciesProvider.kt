/*
 * Reads and updates stored competency tests, sorted ascending by the order column. A test counts
 * as available while currentTurn is 0 and as finished once it is above 0. setIsNew changes the
 * isNew flag in place, and newCompetenciesCount reads that flag.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.stmt.Where
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) : DaoExtender<Int, CompetenciesTest>(daoProvider, CompetenciesTest::class.java) {

    val newCompetenciesCount: Int
        get() {
            // Counts rows that are new and have currentTurn 0. Any exception, not only
            // SQLException, returns 0.
            return try {
                dao.queryBuilder().orderBy("order", true)
                        .where().eq("isNew", true)
                        .and()
                        .eq("currentTurn", 0)
                        .countOf()
                        .toInt()
            } catch (e: Exception) {
                0
            }
        }

    val tests: List<CompetenciesTest>
        get() {
            var tests: MutableList<CompetenciesTest> = ArrayList()
            try {
                // An SQLException leaves the empty list in place, so callers can't tell a failed
                // read from an empty table.
                tests = dao.queryBuilder().orderBy("order", true).query().toMutableList()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return tests
        }

    val availabilityTests: List<CompetenciesTest>
        get() {
            var tests: MutableList<CompetenciesTest> = ArrayList()
            try {
                val whereStatement: Where<CompetenciesTest, Int> = dao.queryBuilder()
                        .orderBy("order", true).where()

                // This and finishedTests both filter on currentTurn, so a row whose currentTurn is
                // negative lands in neither list.
                tests = whereStatement
                        .eq("currentTurn", 0).query().toMutableList()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return tests
        }

    val finishedTests: List<CompetenciesTest>
        get() {
            var tests: MutableList<CompetenciesTest> = ArrayList()
            try {
                tests = dao.queryBuilder().orderBy("order", true)
                        .where()
                        .gt("currentTurn", 0)
                        .query().toMutableList()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return tests
        }

    fun setIsNew(id: Int, isNew: Boolean) {
        try {
            // Updates just the isNew column of the row matching id. An unknown id changes nothing
            // and raises no error.
            val updateBuilder = dao.updateBuilder()
            updateBuilder.updateColumnValue("isNew", isNew)

            val where = updateBuilder.where()
            where.idEq(id)

            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    init {
        // Update builders write straight to the database, so turning off the object cache keeps
        // later reads from returning a stale cached copy after setIsNew.
        getDao().setObjectCache(false)
    }
}
