package com.elberex.attestation.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A test whose checked result (open answers reviewed) the user has seen, kept until the server
 * is told.
 */
@DatabaseTable(tableName = "attestation_is_checked")
class AttestationIsCheckedBean(
    @DatabaseField(id = true)
    var id: Int = 0
)
