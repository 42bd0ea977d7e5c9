/*
 * Stores per-test statistics keyed by test id and finds rows whose changed flag is set.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesTestStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) : DaoExtender<Int, CompetenciesTestStatistic>(daoProvider, CompetenciesTestStatistic::class.java) {

    /**
     * Returns the stored row, or stores and returns a blank one carrying only id, so later calls
     * for that id find it.
     */
    fun getOrCreate(id: Int): CompetenciesTestStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = CompetenciesTestStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    fun hasStatistic(): Boolean {
        var result = false
        try {
            // An SQLException is printed and reported as false.
            result = dao.queryBuilder().where().eq("changed", true).countOf() > 0
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return result
    }

    val changedElements: List<CompetenciesTestStatistic>
        get() = dao.queryBuilder().where().eq("changed", true).query()

    init {
        getDao().setObjectCache(false)
    }
}
