/*
 * Keeps a table of ids marked as new under the tests key and reports them back as one grouped
 * IsNewDto.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.beans.competencies.CompetenciesIsNewBean
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesIsNewProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) : DaoExtender<Int, CompetenciesIsNewBean>(daoProvider, CompetenciesIsNewBean::class.java) {
    val changedIsNew: List<IsNewDto>
        get() {
            // Every stored row is read with no filter. An empty table and an SQLException both
            // yield an empty list. Otherwise all ids go into a single IsNewDto keyed TESTS, so
            // rows 4 and 9 give one DTO holding [4, 9].
            val resultList: MutableList<IsNewDto> = ArrayList()
            try {
                val beans = dao.queryBuilder().query()
                if (beans.size > 0) {
                    val ids = beans.map { it.id }
                    resultList.add(IsNewDto(TESTS, ids.toList()))
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return resultList
        }

    fun addCompetencies(id: Int) {
        addObject(CompetenciesIsNewBean(TESTS, id))
    }

    companion object {
        const val TESTS_PATH = "competencies/tests"
        const val TESTS = "tests"
    }
}
