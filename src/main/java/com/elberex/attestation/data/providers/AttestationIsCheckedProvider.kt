/*
 * Records seen checked tests by id and reports them to the sync as one IsNewDto under the tests
 * key. Each id is deleted only once the server has taken it.
 */
package com.elberex.attestation.data.providers

import com.elberex.attestation.data.beans.AttestationIsCheckedBean
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The tests whose checked result the user has seen, until the sync tells the server
 * (POST evaluations/clear-is-checked).
 */
class AttestationIsCheckedProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, AttestationIsCheckedBean>(daoProvider, AttestationIsCheckedBean::class.java) {

    fun addTest(id: Int) = addObject(AttestationIsCheckedBean(id))

    /**
     * All stored ids go into a single IsNewDto of type tests. With no rows, or on a query error,
     * the list is empty and the sync has nothing to send.
     */
    fun getChanged(): List<IsNewDto> = try {
        dao.queryForAll().map { it.id }.takeIf { it.isNotEmpty() }
            ?.let { listOf(IsNewDto(AttestationIsNewProvider.TESTS, it)) } ?: emptyList()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

    fun clear(items: List<IsNewDto>) {
        // Only the listed ids are deleted, so a test marked after getChanged stays for the next
        // sync. The type is not read, because the id alone is the key.
        items.forEach { item -> item.ids.forEach { deleteObject(it) } }
    }
}
