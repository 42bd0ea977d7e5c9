package com.elberex.attestation.data.providers

import com.elberex.attestation.data.beans.AttestationIsNewBean
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The tests and surveys opened while new, until the sync tells the server
 * (POST evaluations/clear-is-new).
 */
class AttestationIsNewProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<String, AttestationIsNewBean>(daoProvider, AttestationIsNewBean::class.java) {

    fun addTest(id: Int) = addObject(AttestationIsNewBean(TESTS, id))

    fun addInterview(id: Int) = addObject(AttestationIsNewBean(INTERVIEWS, id))

    /**
     * One entry per type that has ids; empty on a query error.
     */
    fun getChangedIsNew(): List<IsNewDto> = try {
        dao.queryForAll().groupBy({ it.type }, { it.itemId }).map { (type, ids) -> IsNewDto(type, ids) }
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    /**
     * Drops the marks the server has taken.
     */
    fun clear(items: List<IsNewDto>) {
        items.forEach { item -> item.ids.forEach { deleteObject("${item.type}:$it") } }
    }

    companion object {
        const val PATH = "evaluations"
        const val TESTS = "tests"
        const val INTERVIEWS = "interviews"
    }
}
